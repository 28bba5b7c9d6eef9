package libs;

/**
 * Builds the disk cache the first time it is needed.
 */
public interface ValueFactory {
    /** The new cache, or null when none can be made. */
    ProvidedValue create();
}
