package libs;

/**
 * Marks the moment the application finished loading its helpers: it records the time it was
 * created, so the start-up time can be read from it later.
 */
public final class PhiHelper {
    /** When the helpers were set up, in milliseconds since the epoch. */
    public final long createdAt;

    public PhiHelper() {
        this.createdAt = System.currentTimeMillis();
    }
}
