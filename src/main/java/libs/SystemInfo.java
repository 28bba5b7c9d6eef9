package libs;

/**
 * The character collection a CID font covers: its registry (such as "Adobe") and ordering (such
 * as "Japan1").
 */
public final class SystemInfo {
    public final String registry;
    public final String ordering;

    public SystemInfo(String registry, String ordering) {
        this.registry = registry;
        this.ordering = ordering;
    }
}
