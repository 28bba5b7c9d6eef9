package libs;

/**
 * A resource that {@link TimeoutCache} drops after it has gone unused for its time to live.
 */
public interface TimedResource {

    /** Releases the resource when it is idle; returns whether it was released. */
    boolean tryRelease();
}
