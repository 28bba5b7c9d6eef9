package libs;

/**
 * The app log under another name; everything comes from {@link Logger3} and {@link AppLog}.
 */
public abstract class DebugLogger extends Logger3 {

    /** Same as {@link Logger3#verbose(String, String)}. */
    public static void logVerbose(String tag, String message) {
        verbose(tag, message);
    }
}
