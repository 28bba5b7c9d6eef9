package libs;

import java.io.Closeable;
import java.io.InterruptedIOException;

/**
 * The ring buffer between a {@link PipeOutputStream} (the writer thread) and a
 * {@link PipeInputStream} (the reader): {@link #writePos} is where the next byte goes (-1 while
 * the buffer is empty) and {@link #readPos} where the next byte is read; the buffer is full when
 * they meet. Both sides lock on this object and wake each other with notifyAll.
 */
public final class PipeBuffer implements Closeable {
    public byte[] buffer;
    public int writePos = -1;
    public int readPos;
    public boolean connected;
    public boolean closedByWriter;
    public boolean closedByReader;
    /** The threads that last wrote and read. */
    public Thread writer;
    public Thread reader;

    /**
     * Checks that the writer may go on.
     *
     * @throws InterruptedIOException when the pipe is not connected, is closed, or its reader
     *                                ended
     */
    public void checkState() throws InterruptedIOException {
        if (!connected) {
            throw new InterruptedIOException("Pipe not connected");
        }
        if (closedByWriter || closedByReader) {
            throw new InterruptedIOException("Pipe closed");
        }
        if (reader != null && !reader.isAlive()) {
            throw new InterruptedIOException("Read end dead");
        }
    }

    /**
     * Reads up to len bytes, waiting (in 1-second slices) while the buffer is empty; -1 once the
     * writer closed the pipe and everything was read.
     */
    public synchronized int read(byte[] b, int off, int len) throws InterruptedIOException {
        if (len == 0) {
            return 0;
        }
        reader = Thread.currentThread();
        while (writePos < 0) {
            if (closedByWriter) {
                return -1;
            }
            if (closedByReader) {
                throw new InterruptedIOException("Pipe closed");
            }
            if (writer != null && !writer.isAlive()) {
                throw new InterruptedIOException("Write end dead");
            }
            notifyAll();
            try {
                wait(1000L);
            } catch (InterruptedException e) {
                throw new InterruptedIOException();
            }
        }
        int count = 0;
        while (count < len && writePos >= 0) {
            int available = writePos > readPos ? writePos - readPos : buffer.length - readPos;
            int n = Math.min(available, len - count);
            System.arraycopy(buffer, readPos, b, off + count, n);
            readPos += n;
            count += n;
            if (readPos >= buffer.length) {
                readPos = 0;
            }
            if (readPos == writePos) {
                writePos = -1;
            }
        }
        notifyAll();
        return count;
    }

    /** Closes the reading side and wakes the writer. */
    @Override
    public synchronized void close() {
        closedByReader = true;
        writePos = -1;
        notifyAll();
    }
}
