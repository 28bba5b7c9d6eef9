package libs;

import java.io.File;

/**
 * The disk cache used when no real one can be made: it keeps nothing, so every lookup misses and
 * every store is refused.
 */
public interface NoDiskCache extends ProvidedValue {
    @Override
    default boolean put(String key, ProvidedValue.Writer writer) {
        return false;
    }

    @Override
    default void remove(String key) {
        // Nothing is ever stored, so there is nothing to drop.
    }
}
