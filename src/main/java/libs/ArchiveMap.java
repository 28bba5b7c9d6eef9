package libs;

import java.util.HashMap;
import java.util.Set;

/**
 * The files of a zip archive read into memory: each entry's bytes by its name.
 */
public final class ArchiveMap {
    private final HashMap entries;

    public ArchiveMap(HashMap entries) {
        this.entries = entries;
    }

    /**
     * The bytes of the entry called name, or null when the archive has none.
     */
    public byte[] get(java.lang.String name) {
        return (byte[]) entries.get(name);
    }

    /**
     * The names of the entries.
     */
    public Set names() {
        return entries.keySet();
    }
}
