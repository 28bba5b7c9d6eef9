package libs;

import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * The connection layer of an SSH client (RFC 4254): it numbers the channels opened on it, keeps
 * them by number, and holds the window and packet sizes they offer the server.
 */
public class ChannelManager {

    /** The bytes the server may send on a channel before it must wait for a window adjust. */
    public int windowSize = 2 * 1024 * 1024;

    /** The largest packet a channel takes. */
    public int maxPacketSize = 32 * 1024;

    /** The channels by their local number. */
    public final ConcurrentHashMap<Integer, BaseChannel> channels = new ConcurrentHashMap<>();

    private final AtomicInteger nextId = new AtomicInteger();

    /** The local number of the next channel. */
    public int nextId() {
        return this.nextId.getAndIncrement();
    }

    /** Keeps channel under its local number, so the server's messages for it reach it. */
    public void register(BaseChannel channel) {
        this.channels.put(channel.id, channel);
    }
}
