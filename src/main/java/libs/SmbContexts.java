package libs;

/**
 * How an {@link SmbResource} is reached: whether the login is anonymous (as a guest) and how
 * many seconds the client waits for the server.
 */
public final class SmbContexts {
    /** A guest login waiting up to 10 seconds, the settings a probe of a server uses. */
    public static final SmbContexts defaultContext = new SmbContexts(true, 10);

    public final boolean anonymous;
    public final int timeoutSeconds;

    public SmbContexts(boolean anonymous, int timeoutSeconds) {
        this.anonymous = anonymous;
        this.timeoutSeconds = timeoutSeconds;
    }
}
