package libs;

/**
 * Tells which cloud or network service a path or URL belongs to; the lookups themselves are
 * HostRegistry's.
 */
public abstract class CloudDetector extends HostRegistry {

    /** The id of the service path belongs to, 53 when it belongs to none. */
    public static int detect(String path) {
        return resolveCloud(UriParser.parse(path));
    }

    /** The id of the service uri belongs to, 53 when it belongs to none. */
    public static int detect(android.net.Uri uri) {
        return resolveCloud(uri);
    }

    /** Other name of getCloud. */
    public static CloudScheme describe(int id) {
        return getCloud(id);
    }
}
