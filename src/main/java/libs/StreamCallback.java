package libs;

import java.io.IOException;
import java.io.OutputStream;
import java.util.concurrent.locks.ReentrantLock;

/**
 * Finishes an FTP upload once its data stream is closed: reads the server's final reply on the
 * client's control connection, as {@link CountingSocketInputStream} does for a download.
 */
public final class StreamCallback {
    /** The client whose transfer this is. */
    public final FtpClient client;

    public StreamCallback(FtpClient client) {
        this.client = client;
    }

    /**
     * The data stream out was closed. When the client still holds it as its upload stream, the
     * transfer's final reply is read and a failing reply is thrown; when the client already let
     * go of it (its prepare closes and finishes an open upload itself), nothing is left to do.
     */
    public void onClosed(OutputStream out) throws IOException {
        FtpClient c = this.client;
        if (c.dataOutput != out) {
            return;
        }
        c.dataOutput = null;
        ReentrantLock lock = c.lock;
        try {
            c.completeTransfer();
        } catch (FtpException e) {
            throw new IOException(StringUtils2.describe(e), e);
        } finally {
            // Waits for any thread still holding the client before the transfer is marked done.
            lock.lock();
            lock.unlock();
            c.transferring = false;
        }
    }
}
