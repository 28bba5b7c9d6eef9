package libs;

/**
 * Tells paths inside archives; the work is {@link ConnectionManager#isArchivePath(String)}'s.
 */
public final class ArchivePaths {
    private ArchivePaths() {
    }

    public static boolean isArchivePath(String path) {
        return ConnectionManager.isArchivePath(path);
    }
}
