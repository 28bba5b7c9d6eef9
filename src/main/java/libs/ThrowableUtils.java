package libs;

/**
 * Text of errors for the decoders' logs.
 */
public final class ThrowableUtils {

    private ThrowableUtils() {
    }

    /** Same as {@link StringUtils2#getStackTraceString(Throwable)}. */
    public static String toText(Throwable error) { return StringUtils2.getStackTraceString(error); }
}
