package libs;

import java.io.IOException;
import java.nio.ByteBuffer;

/**
 * A channel that carries a byte stream both ways (a session or a forwarded connection): bytes
 * written go to the peer as channel data within the peer's window, and closing the output sends
 * EOF. initialData, when set, is what the channel sends first.
 */
public abstract class DataChannel extends Channel {

    /** The text sent first once the channel is up, or null. */
    public String initialData;

    /** Whether the channel is waiting to send its first data. */
    public volatile boolean waiting;

    public DataChannel(String channelType, TaskOwner owner, int windowSize, int maxPacket, int channelType2, int windowSize2) {
        super(channelType, owner, windowSize, maxPacket, channelType2, windowSize2);
    }

    /** Sets whether the channel is waiting to send its first data. */
    public final void setWaiting(boolean waiting) {
        this.waiting = waiting;
    }

    /**
     * Sends len bytes of b from off as channel data, waiting until the last of them is out.
     */
    public final void writeBytes(int off, int len, byte[] b) {
        sendData(ByteBuffer.wrap(b, off, len), 0);
    }

    /** Other name of writeBytes; a closed channel fails with IOException. */
    public final void write(int off, int len, byte[] b) throws IOException {
        writeBytes(off, len, b);
    }

    /**
     * Sends buffer as channel data, giving up with an IOException (undeclared) when it is not out
     * within timeout milliseconds; 0 waits as long as sending takes.
     */
    public final void writeBuffer(final ByteBuffer buffer, int timeout) {
        if (timeout == 0) {
            sendData(buffer, 0);
            return;
        }
        final Throwable[] failure = new Throwable[1];
        Thread sender = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    sendData(buffer, 0);
                } catch (Throwable e) {
                    failure[0] = e;
                }
            }
        }, "channel-" + this.localChannel + "-write");
        sender.start();
        try {
            sender.join(timeout);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        if (sender.isAlive()) {
            throw DataChannel.<RuntimeException>sneakyThrow(new IOException("Timeout writing to channel " + this.localChannel));
        }
        if (failure[0] != null) {
            throw DataChannel.<RuntimeException>sneakyThrow(failure[0]);
        }
    }

    /** Ends this side's output: the peer gets EOF. */
    public final void closeOutput() {
        closeRemote();
    }

    @SuppressWarnings("unchecked")
    private static <T extends Throwable> T sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
