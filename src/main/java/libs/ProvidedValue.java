package libs;

import java.io.File;

/**
 * The disk cache of thumbnails: a file per key.
 */
public interface ProvidedValue {
    /** Writes a cache entry into the file it is given. */
    interface Writer {
        boolean write(File file);
    }

    /** The file cached under key, or null when there is none. */
    File getFile(String key);

    /** Stores what writer writes under key; false when nothing was stored. */
    boolean put(String key, Writer writer);

    /** Drops the entry cached under key. */
    void remove(String key);
}
