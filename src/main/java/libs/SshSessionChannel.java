package libs;

/**
 * The server side of a client's SSH "session" channel as a subsystem started on it sees it: the
 * channel its data goes over, the connection it belongs to, the user the connection signed in as,
 * and whether a subsystem's work is running on it.
 */
public class SshSessionChannel {

    /** The channel the session's data goes over. */
    public final DataChannel channel;

    /** The connection the session belongs to. */
    public final SessionState state;

    /** The user name the connection signed in with. */
    public final String userName;

    /** Whether a subsystem's work is running on the session. */
    public volatile boolean active;

    public SshSessionChannel(DataChannel channel, SessionState state, String userName) {
        this.channel = channel;
        this.state = state;
        this.userName = userName;
    }

    /** Marks whether a subsystem's work is running on the session. */
    public void setActive(boolean active) {
        this.active = active;
    }
}
