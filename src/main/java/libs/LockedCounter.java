/*
 * A count stored next to its own reentrant lock; the class takes no lock itself.
 */
package libs;

import java.util.concurrent.locks.ReentrantLock;

public final class LockedCounter {
    public int count;
    public final ReentrantLock lock = new ReentrantLock();
}
