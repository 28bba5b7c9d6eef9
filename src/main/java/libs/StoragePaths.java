package libs;

/**
 * Storage paths of the servers; see {@link PathUtils}.
 */
public final class StoragePaths {

    private StoragePaths() {
    }

    /** The primary external storage folder, the home of a server when none is set. */
    public static java.lang.String getDefaultHome() {
        return PathUtils.getDefaultHome();
    }
}
