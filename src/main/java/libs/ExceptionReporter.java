package libs;

/**
 * Reports an error that can't happen when the code is right (such as a clone of a Cloneable
 * failing): it is logged and raised as an InternalError.
 */
public final class ExceptionReporter {
    private ExceptionReporter() {
    }

    public static void report(Throwable error) {
        AppLog.error("ExceptionReporter", StringUtils2.describeThrowable(error));
        throw new InternalError(error);
    }
}
