package libs;

/**
 * Storage paths of the servers; see {@link PathUtils}.
 */
public final class StorageUtil {

    private StorageUtil() {
    }

    /** The primary external storage folder, the home of a server when none is set. */
    public static java.lang.String getHomePath() {
        return PathUtils.getDefaultHome();
    }
}
