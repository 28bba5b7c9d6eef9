package libs;

/**
 * The first listener of a session: it logs each event the session dispatches, and marks the
 * session closed on an event that reports a failure.
 */
public final class SessionListener implements SessionEventListener {

    /** The session whose events this listener hears. */
    public final SessionState state;

    public SessionListener(SessionState state) {
        this.state = state;
    }

    @Override
    public void visit(ErrorContext event) {
        if (HubUtils.isLoggable(5)) {
            HubUtils.log(5, "Session event " + event.errorCode + (event.succeeded ? "" : " (failed)"), null);
        }
        if (!event.succeeded) {
            this.state.closed = true;
        }
    }
}
