package libs;

import java.io.IOException;

/**
 * A subsystem that the SSH server runs on a session channel, such as "sftp" or "publickey": it is
 * given each message the client sends on the channel, and is closed with it.
 */
public abstract class CallbackTarget {

    /** The session channel the subsystem runs on. */
    public Channel channel;

    /**
     * Handles one message the client sent on the channel; an IOException makes the caller close
     * the subsystem.
     */
    public abstract void processMessage(byte[] message) throws IOException;

    /** Releases the operations the subsystem still holds open. */
    public abstract void cleanup();

    /** Closes the subsystem. */
    public abstract void close();
}
