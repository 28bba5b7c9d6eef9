package libs;

/**
 * Facts about ZIP central directory entries.
 */
public final class ZipEntries {
    private ZipEntries() {
    }

    /** Where the entry's local header lies in the file. */
    public static long offsetOf(CentralEntry entry) {
        return entry.headerOffset;
    }
}
