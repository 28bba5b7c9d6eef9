package libs;

/**
 * Fails a parse with an IllegalArgumentException; the work is {@link ErrorHelper}'s.
 */
public final class FailureHelper {

    private FailureHelper() {
    }

    /** Throws an IllegalArgumentException whose message is prefix, detail and suffix joined. */
    public static void fail(String prefix, Object detail, String suffix) {
        ErrorHelper.throwIllegalArgumentWithDetail(prefix, detail, suffix);
    }
}
