package libs;

/**
 * Turns what a failed call threw into the exception a caller declaring {@code throws Exception}
 * can rethrow.
 */
public final class CertHelper {

    /**
     * {@code thrown} itself when it is an Exception; an Error is rethrown as it is; any other
     * Throwable comes back wrapped in an Exception.
     */
    public static Exception toException(Throwable thrown) {
        if (thrown instanceof Exception) {
            return (Exception) thrown;
        }
        if (thrown instanceof Error) {
            throw (Error) thrown;
        }
        return new Exception(thrown);
    }
}
