package libs;

import java.util.Vector;

/**
 * A named worker of the DLNA search (see {@link NamedThreadTask}) with the queue of items still
 * waiting for it; stopping the server interrupts the thread and empties the queue.
 */
public abstract class ThreadHolder extends NamedThreadTask {
    /** Items waiting to be handled, in arrival order. */
    public final Vector pendingList = new Vector();

    public ThreadHolder(String format, Object... args) {
        super(format, args);
    }
}
