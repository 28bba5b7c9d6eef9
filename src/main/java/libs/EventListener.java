package libs;

/**
 * Told of events (a file or player event, as a FileProxy). Implementations override one of the
 * two methods; each hands on to the other.
 */
public interface EventListener {

    /** Handles an event. */
    default void handleEvent(FileProxy event) { onFileEvent(event); }

    default void onFileEvent(FileProxy event) { handleEvent(event); }
}
