package libs;

/**
 * Remembers a double tap on a view: where it was, and state 1 once it happened (0 before, or after
 * the owner has handled it).
 */
public final class DoubleTapTracker {
    public float tapX;
    public float tapY;
    public int state;
}
