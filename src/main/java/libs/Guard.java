package libs;

/**
 * Assertion helpers under the name some callers use; the work is {@link AssertUtils}.
 */
public final class Guard {

    private Guard() {
    }

    /**
     * Throws AssertionError: the caller reached a state that must not happen.
     */
    public static void fail() {
        AssertUtils.fail();
    }
}
