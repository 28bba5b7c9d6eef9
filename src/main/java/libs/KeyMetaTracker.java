package libs;

/**
 * The modifier keys (KeyEvent.META_* bits) that the code editor's on-screen key bar holds down
 * for the key events it makes.
 */
public final class KeyMetaTracker {
    public static final KeyMetaTracker instance = new KeyMetaTracker();
    private int metaState;

    public synchronized void setMetaState(int metaState) {
        this.metaState = metaState;
    }

    public synchronized int getMetaState() {
        return metaState;
    }
}
