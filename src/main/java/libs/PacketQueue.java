package libs;

import java.util.concurrent.LinkedBlockingQueue;

/**
 * A first-in, first-out queue of a session's packets, safe to fill and drain from different
 * threads; take waits while it is empty.
 */
public final class PacketQueue extends LinkedBlockingQueue<Object> {
}
