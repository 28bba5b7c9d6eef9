package libs;

/** The log of the SSH server's threads, on the "SSH" log of {@link HubUtils}. */
public final class ServerLog {

    private ServerLog() {
    }

    /** Whether messages of the level (2 error to 6 trace) are written. */
    public static boolean isEnabled(int level) {
        return HubUtils.isLoggable(level);
    }

    /** Writes an information message (level 4). */
    public static void info(String message) {
        HubUtils.logAt(4, message, null);
    }
}
