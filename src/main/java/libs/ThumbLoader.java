package libs;

/**
 * The thumbnail loader's pause switch: while paused (the player is in front) its workers wait on
 * lock, and resuming wakes them.
 */
public class ThumbLoader {
    public final Object lock = new Object();
    public volatile boolean paused;

    public void setPaused(boolean paused) {
        this.paused = paused;
        if (!paused) {
            synchronized (lock) {
                lock.notifyAll();
            }
        }
    }
}
