package libs;

/**
 * Reports a broken invariant of the code itself.
 */
public final class AssertUtils {

    private AssertUtils() {
    }

    /**
     * Throws AssertionError: the caller reached a state that must not happen.
     */
    public static void fail() {
        throw new AssertionError();
    }
}
