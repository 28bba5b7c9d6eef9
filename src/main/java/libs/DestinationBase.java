package libs;

/**
 * The target of a copy, known by a key. While the target is pending its conflicts are answered
 * through the operation's listener, not by the operation itself.
 */
public abstract class DestinationBase {
    /** The key of the target, its path. */
    public final String key;
    public boolean pending;

    public DestinationBase(String key) {
        this.key = key;
    }

    /** Whether the target still waits for its answers. */
    public boolean isPending() {
        return pending;
    }
}
