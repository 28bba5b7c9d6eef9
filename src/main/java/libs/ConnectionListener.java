package libs;

/**
 * Told of changes on an HTTP/2 connection.
 */
public interface ConnectionListener {

    /** The peer's settings arrived and were applied to the connection. */
    void onSettings(MultiplexedConnection connection);
}
