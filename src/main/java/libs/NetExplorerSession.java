package libs;

import java.io.IOException;
import java.io.OutputStream;
import java.io.PipedInputStream;
import java.io.PipedOutputStream;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * The stream a network file system gives out for writing a file: the bytes written go through a
 * pipe to the upload that a worker thread runs ({@link NetExplorerTask}), which reads the
 * pipe's other end ({@link #connection}). Closing the stream waits for the upload to end.
 */
public final class NetExplorerSession extends OutputStream {
    /** The file system the file is written to. */
    public final NetFileSystem fileSystem;
    /** The worker thread that runs the upload. */
    public final Thread owner;
    /** The pipe's reading end, which the upload reads. */
    public final PipedInputStream connection;
    /** The pipe's writing end, which this stream writes. */
    public final PipedOutputStream sink;
    /** Set when the upload has ended, whether or not it failed. */
    public final AtomicBoolean finished = new AtomicBoolean();
    /** Set when the upload failed. */
    public final AtomicBoolean failed = new AtomicBoolean();

    /**
     * Starts the upload of {@code path} on a worker thread; {@code writer} is the thread that
     * writes, {@code bufferSize} the pipe's size, {@code size} and {@code modified} go to the
     * upload as given.
     */
    public NetExplorerSession(NetFileSystem fileSystem, Thread writer, int bufferSize, long size, String path,
            long modified) throws IOException {
        this.fileSystem = fileSystem;
        this.connection = new PipedInputStream(bufferSize);
        this.sink = new PipedOutputStream(this.connection);
        this.owner = new Thread(new NetExplorerTask(this, bufferSize, size, path, modified, writer), "NetExplorer");
        this.owner.start();
    }

    @Override
    public void write(int b) throws IOException {
        checkFailed();
        this.sink.write(b);
    }

    @Override
    public void write(byte[] buffer, int offset, int length) throws IOException {
        checkFailed();
        this.sink.write(buffer, offset, length);
    }

    @Override
    public void flush() throws IOException {
        checkFailed();
        this.sink.flush();
    }

    /** Ends the data and waits for the upload to end; a failed upload is reported here. */
    @Override
    public void close() throws IOException {
        this.sink.close();
        try {
            this.owner.join();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            throw new java.io.InterruptedIOException();
        }
        checkFailed();
    }

    private void checkFailed() throws IOException {
        if (this.failed.get()) {
            throw new IOException("Upload failed");
        }
    }
}
