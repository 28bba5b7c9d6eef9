package libs;

/**
 * Platform checks under the name some callers use; the checks are those of {@link FeatureFlags}.
 */
public final class ApiCompat {

    private ApiCompat() {
    }

    /**
     * Whether a KeyEvent can be built with its input source (API 9 on).
     */
    public static boolean supportsInputSource() {
        return FeatureFlags.atLeastGingerbread();
    }
}
