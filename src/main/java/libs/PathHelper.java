package libs;

/**
 * Paths as the browser shows and resolves them.
 */
public final class PathHelper {

    private PathHelper() {
    }

    /**
     * A path or URL as the user sees it (a URL's password left out), its escapes decoded when
     * asked.
     */
    public static String normalizePath(String path, boolean decode) {
        return HubUtils.toDisplayPath(path, decode);
    }

    /**
     * The last segment of a folder path, e.g. "Music" for "/sdcard/Music".
     */
    public static String baseName(String path) {
        return StringUtils2.getNameSegment(path, false, false);
    }

    /**
     * The file system that serves the path, loaded so that its entries can be read.
     */
    public static ArchiveOptions resolve(String path) {
        return ConnectionManager.resolve(path, null, true, false);
    }
}
