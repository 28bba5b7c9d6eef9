package libs;

import java.io.IOException;
import java.lang.ref.Reference;
import java.net.Socket;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.Set;

/**
 * A pooled connection to one route: the calls holding it (weak references, so a leaked call is
 * found), its sockets, and the counts and flags by which the pool decides whether it may carry
 * more exchanges. Its fields are changed while holding {@link #owner}.
 */
public final class PooledConnection {
    /** The calls that hold this connection, as weak references to their holders. */
    public final ArrayList<Reference<ConnectionHolder>> allocations = new ArrayList<>();
    /** The routes that failed, shared by the pool's connections; also the lock for their state. */
    public final FailedRoutes owner;
    /** The route this connection reaches. */
    public final Route route;
    /** The TCP socket. */
    public Socket rawSocket;
    /** The socket the exchanges use: the TLS socket over {@link #rawSocket}, or the raw one. */
    public Socket socket;
    /** The HTTP/2 connection over the socket, or null for HTTP/1. */
    public Object multiplexer;
    /** When the last holder let go, from {@link System#nanoTime()}. */
    public long idleAtNanos = Long.MAX_VALUE;
    /** No new streams may start on this connection. */
    public boolean noNewStreams;
    /** No new exchanges may use this connection. */
    public boolean noNewUses;
    /** Exchanges that completed on this connection. */
    public int successCount;
    /** Failures on this connection. */
    public int failureCount;
    /** Streams the peer refused. */
    public int refusedStreams;

    public PooledConnection(FailedRoutes owner, Route route) {
        this.owner = owner;
        this.route = route;
    }

    /** Whether no call holds this connection. */
    public boolean isIdle() {
        return allocations.isEmpty();
    }

    /** The routes whose connection failed, so that later connections try other routes first. */
    public static final class FailedRoutes {
        private final Set<Route> failed = new LinkedHashSet<>();

        /** Records that a connection over the route failed with the error. */
        public synchronized void reportFailure(Route route, IOException failure) {
            failed.add(route);
        }

        /** Records that a connection over the route succeeded. */
        public synchronized void connected(Route route) {
            failed.remove(route);
        }

        /** Whether the route failed lately. */
        public synchronized boolean shouldPostpone(Route route) {
            return failed.contains(route);
        }
    }
}
