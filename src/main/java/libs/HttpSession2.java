package libs;

/**
 * Path checks of a served session.
 */
public final class HttpSession2 {
    private HttpSession2() {
    }

    /** Whether path is the folder base or lies under it. */
    public static boolean pathMatches(String path, String base) {
        return StorageRegistry.isUnderPath(path, base);
    }
}
