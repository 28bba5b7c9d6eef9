package libs;

/**
 * Whether log lines written to the console get ANSI colors.
 */
public final class ConsoleColors {
    /**
     * True when a terminal is attached that names its type, so escapes are shown as colors.
     */
    public static final boolean enabled = System.console() != null && System.getenv("TERM") != null;
}
