package libs;

/**
 * What watches a channel registered with a selector, attached to its key; stopped when the key
 * is dropped.
 */
public interface Watcher {
    /** Stops watching the channel. */
    void stop();
}
