package libs;

/**
 * What an HTTP/2 connection is made of: its side, the peer's host name, the socket and the
 * streams over it, and the listener told of its changes.
 */
public final class ConnectionBuilder {
    /** Whether this side is the client (odd stream ids) rather than the server. */
    public boolean client;
    /** The peer's host name, shown in the names of the connection's threads. */
    public String hostName;
    /** The socket the connection runs over. */
    public Object socket;
    /** Where frames are read from. */
    public Object source;
    /** Where frames are written to. */
    public Object sink;
    /** Told of the connection's changes. */
    public Object listener;
}
