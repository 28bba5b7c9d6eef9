package libs;

/**
 * What a tree connection shares with the session it was made in: the channel requests go
 * through, what the NEGOTIATE agreed on, the client's settings, the tree's id, where events are
 * published, and the share the tree is connected to.
 */
public class SessionContext {

    public final SmbChannel connection;
    public final NegotiatedProtocol negotiated;
    public final ClientConfig settings;
    public final long id;
    public final EventDispatcher events;
    /** The share, for messages. */
    public final Object target;

    public SessionContext(SmbChannel connection, NegotiatedProtocol negotiated, ClientConfig settings, long id, EventDispatcher events, Object target) {
        this.connection = connection;
        this.negotiated = negotiated;
        this.settings = settings;
        this.id = id;
        this.events = events;
        this.target = target;
    }
}
