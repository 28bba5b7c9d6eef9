package libs;

import java.io.Closeable;
import java.io.IOException;
import java.util.ArrayList;
import java.util.UUID;

/**
 * The SMB2 client: it opens a connection to a server and negotiates the dialect with it
 * ({@link #connect}), with the settings it was made with. One client GUID is sent on every
 * connection it makes. Closing it closes the connections it made.
 */
public final class SmbConnector implements Closeable {

    /** The default port of SMB2 over TCP (direct hosting). */
    public static final int DEFAULT_PORT = 445;

    /** The settings every connection uses. */
    public final SmbConnectionSettings config;
    /** Where the connections and trees publish their events (a tree's disconnect). */
    public final EventDispatcher events = new EventDispatcher();
    /** The ClientGuid of the NEGOTIATE requests. */
    public final UUID clientGuid = UUID.randomUUID();
    /** The connections made and not yet closed. */
    public final ArrayList<SessionHandle> connections = new ArrayList<>();

    public SmbConnector(SmbConnectionSettings config) {
        this.config = config;
    }

    /**
     * Connects to {@code host} on {@code port} (445 when not positive) and negotiates; the
     * connection returned is ready to sign in on.
     */
    public SessionHandle connect(int port, java.lang.String host) throws IOException {
        SessionHandle connection = new SessionHandle(this, host, port > 0 ? port : DEFAULT_PORT);
        try {
            connection.open();
            connection.negotiate();
        } catch (IOException | RuntimeException e) {
            connection.close();
            throw e;
        }
        synchronized (this.connections) {
            this.connections.add(connection);
        }
        return connection;
    }

    /**
     * Closes every connection this client made.
     */
    @Override
    public void close() {
        ArrayList<SessionHandle> open;
        synchronized (this.connections) {
            open = new ArrayList<>(this.connections);
            this.connections.clear();
        }
        for (SessionHandle connection : open) {
            connection.close();
        }
    }
}
