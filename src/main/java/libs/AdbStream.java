package libs;

import java.io.IOException;
import java.util.concurrent.LinkedBlockingQueue;

/**
 * One stream of an ADB connection (a shell, for example). The connection hands it the payloads
 * that arrive for it; readers take them in order.
 */
public final class AdbStream {
    public final LinkedBlockingQueue<byte[]> readQueue = new LinkedBlockingQueue<>();
    public volatile boolean closed;

    /** Queues a payload that arrived for this stream. */
    public void addPayload(byte[] payload) {
        if (!closed) {
            readQueue.offer(payload);
        }
    }

    /**
     * The next payload, waiting for one to arrive. Once the stream is closed and nothing is left,
     * an IOException is thrown.
     */
    public byte[] read() throws IOException, InterruptedException {
        while (true) {
            byte[] payload = readQueue.poll(100, java.util.concurrent.TimeUnit.MILLISECONDS);
            if (payload != null) {
                return payload;
            }
            if (closed) {
                payload = readQueue.poll();
                if (payload != null) {
                    return payload;
                }
                throw new IOException("Stream closed");
            }
        }
    }

    /** Closes the stream; queued payloads can still be read. */
    public void close() {
        closed = true;
    }
}
