package libs;

/**
 * Tells whether a central directory entry is the one a reader looks for.
 */
public interface EntryFilter {
    boolean matches(CentralEntry entry);
}
