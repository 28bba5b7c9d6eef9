/*
 * Appends log text to a file through a 64K-char BufferedWriter and keeps numbered backups. Every
 * write goes through the synchronized write(), which first calls rotate; once the file is longer
 * than maxSize, rotate shifts the backups, renames the file and reopens it through open(). The
 * constructor opens the file right away and registers a shutdown hook that holds this logger.
 */
package libs;

import java.io.BufferedWriter;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.RandomAccessFile;

public final class RotatingFileLogger extends LogSink {

	/**
	 * Number of numbered backups kept, named base.1.ext up to base.N.ext.
	 */
	public final int backupCount;

	public final long maxSize;

	public final java.io.File logFile;

	public BufferedWriter writer = null;

	public RandomAccessFile file = null;

	public RotatingFileLogger(int level, java.io.File logFile, int backupCount, long maxSize) throws IOException {
		super(level);

		this.logFile = logFile;
		this.backupCount = backupCount;
		this.maxSize = maxSize;
		this.open();
		Runtime.getRuntime().addShutdownHook(new ShutdownHook(this, (byte) 0));
	}

	@Override
	public boolean isEnabled(int level) {
		// Returns false for every level.
		return false;
	}

	@Override
	public void flush() {
		this.write("\n", true);
	}

	@Override
	public void log(java.lang.String message) {
		// Writes the level-6 prefix without flushing, then the message with a flush.
		this.write(LogFormatter.format(6, "", null), false);
		this.write(message, true);
	}

	@Override
	public void log(int level, java.lang.String format, Throwable cause, java.lang.Object... args) {
		this.write(LogFormatter.format(level, format, cause, args), true);
	}

	@Override
	public void close() {
		if(this.writer == null) {
			return;
		}
		try {
			this.writer.close();
		}
		catch(IOException e) {
		}
	}

	/**
	 * Once the log file exceeds the maximum size, shifts the numbered backups up by one,
	 * drops the oldest, moves the current file to the first backup and reopens it.
	 */
	public void rotate() throws IOException {
		// Compares the file's length on disk, so text still held in the BufferedWriter is not
		// counted.
		if(this.file.length() > this.maxSize) {
			if(this.writer != null) {
				try {
					this.writer.close();
				}
				catch(IOException e) {
				}
			}
			java.io.File file = this.logFile;
			java.lang.String name = file.getName();
			java.lang.String extension = null;
			// "app.log" gives base "app" and ".log"; a name with no dot, such as "app", gives no
			// extension, so its backups are "app.1".
			int baseIndex = name.lastIndexOf('.');
			if(baseIndex > -1) {
				extension = name.substring(baseIndex + 1);
			}
			java.lang.String baseName = this.logFile.getName();
			baseIndex = baseName.lastIndexOf('.');
			if(baseIndex > -1) {
				baseName = baseName.substring(0, baseIndex);
			}
			java.lang.String extensionString = (extension == null)? "" : "." + extension;
			java.io.File logFileParent = this.logFile.getParentFile();
			java.io.File pre = null;
			// With backupCount 3: app.3.log is deleted, app.2.log becomes app.3.log, app.1.log
			// becomes app.2.log, and app.log then becomes app.1.log.
			for(int cc = this.backupCount, n = cc; n >= 1; --n) {
				java.lang.String newName = java.lang.String.format("%s.%d%s", baseName, n, extensionString);
				file = new java.io.File(logFileParent, newName);
				if(file.exists()) {
					if(n == cc) {
						file.delete();
					}
					else {
						file.renameTo(pre);
					}
				}
				pre = file;
			}
			this.logFile.renameTo(pre);
			this.open();
		}
	}

	public void open() throws IOException {
		this.file = new RandomAccessFile(this.logFile, "rw");
		// Seeks to the end so that new text is appended to what the file already holds.
		this.file.seek(this.file.length());
		BufferOutputStream out = new BufferOutputStream((byte) 7);
		out.target = this.file;
		this.writer = new BufferedWriter(
				new OutputStreamWriter(out),
				65536);
	}

	/**
	 * Synchronized so that rotation and writing from different threads do not interleave. IO
	 * errors are printed to stderr rather than thrown.
	 */
	public synchronized void write(java.lang.String message, boolean flush) {
		try {
			rotate();
			this.writer.write(message);
			if(flush) {
				this.writer.flush();
			}
		}
		catch(IOException e) {
			java.lang.System.err.println("Failed to log to " + this.logFile.getName());
			e.printStackTrace();
		}
	}
}
