package libs;

/**
 * Request paths of the Dropbox file system (see {@link DropBoxHashSettings}).
 */
public final class Store {
    private Store() {
    }

    /** Same as {@link HubUtils#buildPath}: the Dropbox API v2 path of {@code file}. */
    public static String add(FileInfo file, String path, boolean encoded) {
        return HubUtils.buildPath(file, path, encoded);
    }
}
