package libs;

/**
 * Holds the service a server session runs, for the names the session's parts report.
 */
public final class SessionHolder {
    /** The service of the session. */
    public final Object service;

    public SessionHolder(Object service) {
        this.service = service;
    }
}
