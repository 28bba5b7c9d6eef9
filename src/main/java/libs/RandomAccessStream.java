/*
 * Random-access read/write stream backed either by a java.io.RandomAccessFile or by an Android
 * ParcelFileDescriptor from FileProvider; the constructor sets up the backend. Each operation
 * tests "parcelFd != null && Codec.useDescriptor()" to choose between descriptor calls
 * (DocumentCache, Os) and the RandomAccessFile. For paths where StringUtils.isUrlLike is true, it
 * first tries a plain RandomAccessFile. If that fails it opens the document's descriptor, either
 * directly or by swapping it into a temporary RandomAccessFile through reflection. Multi-byte
 * reads are built big-endian from single-byte read calls, and checked exceptions from the
 * constructor, seek and position queries are rethrown unchecked through sneakyThrow.
 */
package libs;

import android.os.ParcelFileDescriptor;
import android.system.Os;

import com.fenbemex.providers.FileProvider;

import java.io.Closeable;
import java.io.DataInput;
import java.io.DataInputStream;
import java.io.DataOutput;
import java.io.File;
import java.io.FileDescriptor;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.lang.reflect.Field;
import java.nio.channels.FileChannel;

public class RandomAccessStream implements DataOutput, DataInput, Closeable {

	private static final String LOG_TAG = "MiRAF";
	/**
	 * The open mode string, reused when opening descriptors, building channels and setting the
	 * length.
	 */
	private final String mMode;
	private RandomAccessFile randomAccessFile;
	private ParcelFileDescriptor parcelFd;
	private FileChannel channel;
	/**
	 * Descriptor planted inside randomAccessFile by the reflection path; it is kept so close can
	 * release it.
	 */
	private ParcelFileDescriptor secondaryParcelFd;
	/**
	 * Taken from the file length or the cache entry size and passed to TempFileChannel. It stays 0
	 * when the caller supplies the entry.
	 */
	private long totalSize;

	public RandomAccessStream(File file, String mode) {
		// Supplying an entry from FileUtils2.toEntry skips the DocumentCache lookup below.
		this(file.getPath(), FileUtils2.toEntry(file), mode);
	}

	public RandomAccessStream(String file, String mode) {
		this(file, null, mode);
	}

	private RandomAccessStream(String path, FileInfo entry, String mode) {
		mMode = mode;
		try {
			final boolean remote = StringUtils.isUrlLike(path);

			if (remote) {
				//Try usual raf
				try {
					// On success the constructor returns with parcelFd null, so every operation
					// uses this RandomAccessFile.
					randomAccessFile = new RandomAccessFile(path, mode);
					totalSize = randomAccessFile.length();
					return;
				} catch (Throwable e) {
					// fall back to the document descriptor
				}
			}

			// Without an entry, the path is looked up in DocumentCache. A missing entry throws
			// FileNotFoundException unless the mode contains "w", in which case one is created.
			if (entry == null) {
				entry = DocumentCache.getEntry(path);
				if (entry != null) {
					totalSize = entry.size;
				}

				if (entry == null) {
					if (!mode.contains("w")) {
						throw new FileNotFoundException("RAS!");
					} else {
						try {
							entry = DocumentCache.createEntry(path);
						} catch (Throwable e) {
							throw e;
						}
					}
				}
			}

			// Descriptor mode is chosen when preferDescriptor is set, or for a URL-like path when
			// useDescriptor is set.
			if (Codec.preferDescriptor() || (remote && Codec.useDescriptor())) {// Descriptor mode
				parcelFd = FileProvider.openDescriptor(entry, mode, null, null);
			} else if (remote) {
				// Point a temporary RandomAccessFile at the document's descriptor
				try {
					// A throwaway file is opened and then deleted. Its "fd" field is replaced by
					// the document's descriptor and the original descriptor is closed with
					// Os.close, so RandomAccessFile I/O then reaches the document. tempFd must be
					// read before setField, because afterwards getFD returns the new descriptor.
					final File tempFile = new File(FileLocator.getTempDir(), "channel-" + System.currentTimeMillis());
					FileUtils2.prepareFile(tempFile);
					randomAccessFile = new RandomAccessFile(tempFile, mode);
					tempFile.delete();
					final Field field = Codec.findField(randomAccessFile.getClass(), "fd");
					final FileDescriptor tempFd = randomAccessFile.getFD();
					secondaryParcelFd = FileProvider.openDescriptor(entry, mode, null, null);

					Codec.setField(field, randomAccessFile, secondaryParcelFd.getFileDescriptor());
					Os.close(tempFd);
				} catch (Throwable e) {
					Logger2.fail(StringUtils.toMessage(e));
					throw null;
				}

			}
		} catch (Throwable e) {
			// sneakyThrow passes the original throwable on unwrapped, including a checked
			// FileNotFoundException.
			throw sneakyThrow(e);
		}
	}

	public RandomAccessStream(FileInfo entry, String mode) {
		this(entry.path, entry, mode);
	}

	@Override
	public void close() {
		// The planted descriptor is released before the RandomAccessFile that holds it, and a
		// failure to close the channel is swallowed so parcelFd is still closed.
		IoUtils.closeDescriptor(secondaryParcelFd);
		IoUtils.closeQuietly(randomAccessFile);
		if (channel != null && channel.isOpen()) {
			try {
				channel.close();
			} catch (Throwable e) {
				// ignored on close
			}
		}
		IoUtils.closeDescriptor(parcelFd);
	}

	/**
	 * Synchronized so the lazily built channel is created once; a closed channel is rebuilt on the
	 * next call. Errors are logged and give null.
	 */
	public synchronized FileChannel getChannel() {
		if (parcelFd != null && Codec.useDescriptor()) {
			try {
				if (channel == null || !channel.isOpen()) {
					channel = new TempFileChannel(parcelFd.getFileDescriptor(), mMode, totalSize);
				}

				return channel;
			} catch (Throwable e) {
				Logger3.error(LOG_TAG, "CH", StringUtils.toMessage(e));
			}

			return null;
		}

		return randomAccessFile.getChannel();
	}

	public FileDescriptor getFD() throws IOException {
		if (parcelFd != null && Codec.useDescriptor()) {
			return parcelFd.getFileDescriptor();
		} else {
			return randomAccessFile.getFD();
		}
	}

	public long getFilePointer() {
		try {
			if (parcelFd != null && Codec.useDescriptor()) {
				return DocumentCache.getPosition(parcelFd);
			} else {
				return randomAccessFile.getFilePointer();
			}
		} catch (Throwable e) {
			throw sneakyThrow(e);
		}
	}

	public long length() throws IOException {
		if (parcelFd != null && Codec.useDescriptor()) {
			return parcelFd.getStatSize();
		} else {
			return randomAccessFile.length();
		}
	}

	public int read() throws IOException {
		if (parcelFd != null && Codec.useDescriptor()) {
			final byte[] result = new byte[1];
			// The mask keeps byte values from 0 to 255, so byte 0xFF reads as 255 and only end of
			// file gives -1.
			return DocumentCache.read(parcelFd, result, 0, 1) == -1 ? -1 : result[0] & 0xFF;
		} else {
			return randomAccessFile.read();
		}
	}

	public int read(byte[] bytes) throws IOException {
		return read(bytes, 0, bytes.length);
	}

	public int read(byte[] b, int off, int len) throws IOException {
		if (parcelFd != null && Codec.useDescriptor()) {
			return DocumentCache.read(parcelFd, b, off, len);
		} else {
			return randomAccessFile.read(b, off, len);
		}
	}

	@Override
	public boolean readBoolean() throws IOException {
		final int ch = read();

		if (ch < 0) {
			Assertions.throwEof();
			return false;
		}

		return ch != 0;
	}

	@Override
	public byte readByte() throws IOException {
		if (parcelFd != null && Codec.useDescriptor()) {
			final byte[] result = new byte[1];
			final int value = DocumentCache.read(parcelFd, result, 0, 1) == -1 ? -1 : result[0] & 0xFF;

			if (value < 0) {
				// The return after throwEof only matters if that call returns.
				Assertions.throwEof();
				return 0;
			}

			return (byte) value;
		} else {
			return randomAccessFile.readByte();
		}
	}

	@Override
	public char readChar() throws IOException {
		final int ch1 = read();
		final int ch2 = read();

		// The OR is negative when either value is -1. For example bytes 0x12 and 0x34 give 0x1234.
		if ((ch1 | ch2) < 0) {
			Assertions.throwEof();
			return '\0';
		}

		return (char) ((ch1 << 8) + ch2);
	}

	@Override
	public double readDouble() throws IOException {
		return Double.longBitsToDouble(readLong());
	}

	@Override
	public float readFloat() throws IOException {
		return Float.intBitsToFloat(readInt());
	}

	@Override
	public final void readFully(byte[] b) throws IOException {
		readFully(b, 0, b.length);
	}

	@Override
	public void readFully(byte[] b, int off, int len) throws IOException {
		if (parcelFd != null && Codec.useDescriptor()) {
			int n = 0;
			// Loops because one descriptor read may return fewer bytes than asked; a negative
			// count means end of file.
			while (n < len) {
				int count = DocumentCache.read(parcelFd, b, off + n, len - n);
				if (count < 0) {
					Assertions.throwEof();
					break;
				}
				n += count;
			}
		} else {
			randomAccessFile.readFully(b, off, len);
		}
	}

	@Override
	public int readInt() throws IOException {
		final int ch1 = read();
		final int ch2 = read();
		final int ch3 = read();
		final int ch4 = read();

		if ((ch1 | ch2 | ch3 | ch4) < 0) {
			Assertions.throwEof();
			return 0;
		}

		// For example bytes 00 00 01 02 give 258.
		return (ch1 << 24) + (ch2 << 16) + (ch3 << 8) + (ch4);
	}

	@Override
	public String readLine() throws IOException {
		final StringBuffer line = new StringBuffer();
		int c = -1;
		boolean eol = false;

		// Bytes become chars one by one, and a line ends at \n, \r, \r\n or end of file. After a
		// lone \r the next byte is read and the position restored. null comes back only at end of
		// file with nothing read; an empty line gives "".
		while (eol == false) {
			switch (c = read()) {
				case -1:
				case '\n':
					eol = true;
					break;
				case '\r':
					eol = true;
					final long cur = getFilePointer();
					if ((read()) != '\n') {
						seek(cur);
					}
					break;
				default:
					line.append((char) c);
					break;
			}
		}

		if ((c == -1) && (line.length() == 0)) {
			return null;
		}
		return line.toString();
	}

	@Override
	public long readLong() throws IOException {
		// The low half is masked to stop sign extension; a high int of 1 and a low int of -1 give
		// 0x1FFFFFFFF.
		return ((long) (readInt()) << 32) + (readInt() & 0xFFFFFFFFL);
	}

	@Override
	public short readShort() throws IOException {
		final int ch1 = read();
		final int ch2 = read();

		if ((ch1 | ch2) < 0) {
			Assertions.throwEof();
			return 0;
		}

		return (short) ((ch1 << 8) + ch2);
	}

	@Override
	public String readUTF() throws IOException {
		// DataInputStream.readUTF reads a two-byte length and then modified UTF-8, through this
		// object's own read methods.
		return DataInputStream.readUTF(this);
	}

	@Override
	public int readUnsignedByte() throws IOException {
		final int ch = read();

		if (ch < 0) {
			Assertions.throwEof();
			return 0;
		}

		return ch;
	}

	@Override
	public int readUnsignedShort() throws IOException {
		final int ch1 = read();
		final int ch2 = read();

		if ((ch1 | ch2) < 0) {
			Assertions.throwEof();
			return 0;
		}

		return (ch1 << 8) + ch2;
	}

	public void seek(long pos) {
		try {
			if (parcelFd != null && Codec.useDescriptor()) {
				DocumentCache.seek(parcelFd, pos);
			} else {
				randomAccessFile.seek(pos);
			}
		} catch (Throwable e) {
			throw sneakyThrow(e);
		}
	}

	public void setLength(long newLength) {
		try {
			if (parcelFd != null && Codec.useDescriptor()) {
				// Failures are only logged, so callers get no error here.
				DocumentCache.setLength(parcelFd, newLength, mMode);
			} else {
				randomAccessFile.setLength(newLength);
			}
		} catch (Throwable e) {
			Logger3.warn(LOG_TAG, "setLength", StringUtils.toMessage(e));
		}
	}

	/**
	 * Returns the new position, not the number of bytes skipped.
	 */
	public long skip(long amount) {
		seek(getFilePointer() + amount);
		return getFilePointer();
	}

	@Override
	public final int skipBytes(int n) throws IOException {
		if (parcelFd != null && Codec.useDescriptor()) {
			long pos;
			long len;
			long newpos;

			// Non-positive counts skip nothing, and the target is clamped to the file size. With
			// position 90, size 100 and n 20, it seeks to 100 and returns 10.
			if (n <= 0) {
				return 0;
			}
			pos = DocumentCache.getPosition(parcelFd);
			len = parcelFd.getStatSize();
			newpos = pos + n;
			if (newpos > len) {
				newpos = len;
			}
			DocumentCache.seek(parcelFd, newpos);

			/* return the actual number of bytes skipped */
			return (int) (newpos - pos);
		} else {
			return randomAccessFile.skipBytes(n);
		}
	}

	@Override
	public void write(int b) throws IOException {
		// Only the low 8 bits of b are written.
		write(new byte[] { (byte) b });
	}

	@Override
	public void write(byte[] b) throws IOException {
		write(b, 0, b.length);
	}

	@Override
	public void write(byte[] b, int off, int len) throws IOException {
		if (parcelFd != null && Codec.useDescriptor()) {
			final ParcelFileDescriptor fd = parcelFd;
			try {
				Os.write(fd.getFileDescriptor(), b, off, len);
			} catch (Throwable e) {
				Logger3.info("RAF_UTIL", e.getMessage());
				Logger2.fail(e.getMessage());
				throw new IOException(e.getMessage(), e);
			}
		} else {
			randomAccessFile.write(b, off, len);
		}
	}

	@Override
	public void writeBoolean(boolean v) throws IOException {
		write(v ? 1 : 0);
	}

	@Override
	public void writeByte(int v) throws IOException {
		write(v & 0xFF);
	}

	@Override
	public void writeBytes(String s) throws IOException {
		final byte[] bytes = new byte[s.length()];
		for (int index = 0; index < s.length(); index++) {
			// Keeps the low byte of each char; for example 0x0141 is written as 0x41.
			bytes[index] = (byte) (s.charAt(index) & 0xFF);
		}
		write(bytes);
	}

	@Override
	public void writeChar(int v) throws IOException {
		writeShort(v);
	}

	@Override
	public void writeChars(String s) throws IOException {
		// Two bytes per char, sent through write, so this works in both modes.
		write(s.getBytes("UTF-16BE"));
	}

	@Override
	public void writeDouble(double v) throws IOException {
		writeLong(Double.doubleToLongBits(v));
	}

	@Override
	public void writeFloat(float v) throws IOException {
		writeInt(Float.floatToIntBits(v));
	}

	/**
	 * writeChar, writeFloat and writeDouble reach this method or its siblings, so they are dropped
	 * in descriptor mode too.
	 */
	@Override
	public void writeInt(int v) throws IOException {
		if (parcelFd != null && Codec.useDescriptor()) {
			// ignored in descriptor mode
		} else {
			randomAccessFile.writeInt(v);
		}
	}

	@Override
	public void writeLong(long v) throws IOException {
		if (parcelFd != null && Codec.useDescriptor()) {
			// ignored in descriptor mode
		} else {
			randomAccessFile.writeLong(v);
		}
	}

	@Override
	public void writeShort(int v) throws IOException {
		if (parcelFd != null && Codec.useDescriptor()) {
			// ignored in descriptor mode
		} else {
			randomAccessFile.writeShort(v);
		}
	}

	@Override
	public void writeUTF(String s) throws IOException {
		if (parcelFd != null && Codec.useDescriptor()) {
			// ignored in descriptor mode
		} else {
			randomAccessFile.writeUTF(s);
		}
	}

	// Rethrows any throwable without declaring it
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
		// Casting to the type parameter lets a checked throwable escape undeclared. The return
		// type lets callers write "throw sneakyThrow(e)" so their code paths end.
		throw (T) thrown;
	}


	/** The current position in the file; see {@link #getFilePointer()}. */
	public long getPosition() { return getFilePointer(); }
}
