package libs;

/**
 * The in-memory cache of decoded images.
 */
public interface MemoryCache {
    /** Drops every cached image. */
    void evictAll();
}
