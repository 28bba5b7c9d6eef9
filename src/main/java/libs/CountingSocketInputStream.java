package libs;

import java.io.IOException;
import java.io.InputStream;
import java.net.Socket;
import java.util.concurrent.locks.ReentrantLock;

/**
 * This input stream keeps track of how many bytes have been read.
 */
public final class CountingSocketInputStream extends InputStream {

    public final InputStream stream;
    public final Socket socket;
    public final FtpClientHolder owner;
    public final long limit;

    public long bytesRead;
    public long markPosition;

    /** Creates a new instance of CountingSocketInputStream. */
    public CountingSocketInputStream(Socket socket, InputStream stream, long limit, FtpClientHolder owner) {
        super();
        this.socket = socket;
        this.stream = stream;
        this.owner = owner;
        this.limit = limit;
    }

    /**
     * Returns the number of bytes left up to the limit given to this stream.
     *
     * @return Number of available bytes.
     */
    @Override
    public final int available() {
        // Reports bytes left before the limit, not what the socket holds. The result is never
        // negative once bytesRead passes the limit, and is capped at Integer.MAX_VALUE; with limit
        // 5000000000 and nothing read, it returns 2147483647.
        return Math.max(0, (int)Math.min(this.limit - this.bytesRead, Integer.MAX_VALUE));
    }

    /**
     * Closes the underlying stream and socket and finishes the transfer
     * of the owning FTP client.
     */
    @Override
    public final void close() {

        // Close the stream and the socket
        ByteUtils2.closeStream(this.stream);
        ByteUtils2.closeSocket(this.socket);

        // Set the operation finished
        FtpClient c = this.owner.value;
        ReentrantLock lock = c.lock;
        // The client's reference to this stream is cleared before the transfer is completed.
        c.currentInputStream = null;
        // Failures while completing the transfer are only logged, so close() never throws.
        try {
            c.completeTransfer();
        } catch (IOException e1) {
            AppLog.errorFormat("FTPClient", "IN", StringUtils2.describe(e1));
        } catch (FtpException e2) {
            AppLog.errorFormat("FTPClient", "IN", StringUtils2.describe(e2));
        }
        // Taking and releasing the client's lock at once waits for any thread still holding it
        // before the transfer is marked finished.
        lock.lock();
        lock.unlock();
        c.transferring = false;
    }

    /** Mark the current position in the stream. */

    @Override
    public final void mark(int readLimit) {
        this.stream.mark(readLimit);
        this.markPosition = this.bytesRead;
    }

    /** Does this stream support the mark/reset operations? */

    @Override
    public final boolean markSupported() {
        return this.stream.markSupported();
    }

    /** Reads the next byte, updating the internal bytes read count. */

    @Override
    public final int read() throws IOException {
        final int result = this.stream.read();
        // End of stream (-1) is not counted.
        if (result >= 0)
            this.bytesRead += 1L;
        return result;
    }

    /** Reads a series of bytes, updating the internal bytes read count. */

    @Override
    public final int read(byte[] b) throws IOException {
        // Delegates so that counting happens only in the three-argument read.
        return this.read(b, 0, b.length);
    }

    /** Reads a series of bytes, updating the internal bytes read count. */

    @Override
    public final int read(byte[] b, int off, int len) throws IOException {
        final int result = this.stream.read(b, off, len);
        // A result of -1 or 0 leaves the count unchanged.
        if (result > 0)
            this.bytesRead += result;
        return result;
    }

    /** Return to the position of the last call to mark(). */

    @Override
    public final synchronized void reset() throws IOException {
        this.stream.reset();
        // The count moves back with the underlying stream so that available() stays in step with
        // the real position.
        this.bytesRead = this.markPosition;
    }

    /** Skip the given number of bytes. */

    @Override
    public final long skip(long n) throws IOException {
        final long result = this.stream.skip(n);
        if (result > 0)
            this.bytesRead += result;
        return result;
    }

}
