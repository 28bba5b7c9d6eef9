package libs;

/**
 * Tells kinds of paths apart.
 */
public final class PathTypes {
    private PathTypes() {
    }

    /**
     * Whether reads of the path may use large buffers: a local file (a path from the root),
     * where reading more at once costs nothing; remote and cloud paths read in small steps.
     */
    public static boolean useLargeBuffer(String path) {
        return path != null && path.startsWith("/");
    }
}
