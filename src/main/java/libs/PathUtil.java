package libs;

/**
 * Path keys; see {@link PathUtils}.
 */
public final class PathUtil {

    private PathUtil() {
    }

    /** The path with trailing slashes dropped and the scheme and host lower-cased. */
    public static java.lang.String normalize(java.lang.String path) {
        return PathUtils.normalize(path);
    }
}
