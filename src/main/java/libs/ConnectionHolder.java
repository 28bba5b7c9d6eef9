/*
 * Ties one call to at most one pooled connection and to the exchange currently running on it.
 * Every mutable field is read and written while holding the connectionPool monitor, and acquire
 * and detachConnection require the caller to hold it already. An exchange finishes through
 * messageDone, which records the request and response bodies as done and, once both are, hands
 * over to maybeReleaseConnection. That method detaches the connection only when no exchange is
 * active and release is forced or new exchanges are barred, and closes any returned socket after
 * the lock is released.
 */
package libs;

import java.io.IOException;
import java.io.InterruptedIOException;
import java.lang.ref.Reference;
import java.net.Socket;

public final class ConnectionHolder {

    public final Asn1Tag eventListener;
    public final Scheduler connectionPool;

    public final InFlightCall address;
    public final HttpClientBuilder client;
    /**
     * Passed into each WeakCallRef that acquire adds to the connection's allocations.
     */
    public java.lang.Object callReference;

    /**
     * Set by acquire and cleared by detachConnection; while non-null this holder owns one
     * allocation entry on that connection.
     */
    public PooledConnection connection;

    public FileOperation exchange;
    public Monitor exchangeFinder;
    public boolean canceled;
    /**
     * Once true, a non-forced release may detach the connection and clearExchange throws.
     */
    public boolean noNewExchanges;
    public Request request;
    public boolean requestBodyDone;
    public boolean responseBodyDone;

    public final TimeoutTask timeout = new TimeoutTask(this, (byte) 2);

    public ConnectionHolder(final HttpClientBuilder client, final InFlightCall address) {

        this.client = client;

        final ScrollerCompat internal = ScrollerCompat.instance;

        final MultiTypeHolder poolHolder = client.connectionPool;
        internal.getClass();

        this.connectionPool = (Scheduler) poolHolder.payload;

        this.address = address;

        client.eventListenerFactory.getClass();
        this.eventListener = Asn1Tag.NONE;

        this.timeout.setTimeout(0L);
    }

    /**
     * Caller must hold the pool lock; a second acquire while a connection is held goes to
     * Errors.illegalState, and the new connection records a weak reference to this holder so
     * detachConnection can find and remove it.
     */
    public final void acquire(final PooledConnection connection) {

        if (Thread.holdsLock(this.connectionPool)) {

            if (this.connection != null) {
                Errors.illegalState();
                return;
            }

            this.connection = connection;

            connection.allocations.add(new WeakCallRef(this, this.callReference));
            return;
        }

        ErrorLog.assertionFailed();
    }

    public final void cancel() {

        final Scheduler connectionPool;
        final FileOperation exchangeCopy;
        final PooledConnection connectionCopy;

        connectionPool = this.connectionPool;
        // Only snapshots are taken under the lock; cancelling the exchange or closing the socket
        // happens after it is released.
        synchronized (connectionPool) {

            this.canceled = true;

            exchangeCopy = this.exchange;

            final Monitor exF = this.exchangeFinder;
            if (exF != null) {

                // The finder's connection is read only while this thread holds the finder's lock;
                // otherwise an AssertionError is thrown.
                if (!Thread.holdsLock(exF.lock)) {
                    throw new AssertionError();
                }

                // A connection the finder has chosen takes precedence over the one already
                // attached here.
                if (exF.connection != null) {

                    final Monitor finder = this.exchangeFinder;
                    if (!Thread.holdsLock(finder.lock)) {
                        throw new AssertionError();
                    }

                    connectionCopy = finder.connection;
                } else {
                    connectionCopy = this.connection;
                }

            } else {
                connectionCopy = this.connection;
            }
        }

        // An active exchange is cancelled instead of closing the socket; the raw socket is closed
        // only when there is no exchange.
        if (exchangeCopy != null) {
            ((FileTransfer) exchangeCopy.cache).cancel();
            return;
        }

        if (connectionCopy != null) {
            CipherSuiteFilter.closeQuietly(connectionCopy.rawSocket);
        }
    }

    public final void clearExchange() {

        synchronized (this.connectionPool) {

            if (this.noNewExchanges) {
                throw new IllegalStateException();
            }

            this.exchange = null;
        }
    }

    public final IOException messageDone(final FileOperation exchange, final boolean requestDone, final boolean responseDone, final IOException e) {

        boolean result = true;

        synchronized (this.connectionPool) {
            // Events for an exchange that is no longer current change no state and return e as
            // given.
            if (exchange != this.exchange) {
                return e;
            }

            // True only when this call turns a body flag from false to true. Example:
            // requestDone=true with requestBodyDone already true and responseDone=false gives
            // false, so nothing is released and e is returned.
            boolean noMoreExchanges;

            if (requestDone) {

                final boolean previouslyDone = this.requestBodyDone;
                this.requestBodyDone = true;

                noMoreExchanges = !previouslyDone;
            } else {
                noMoreExchanges = false;
            }

            if (responseDone) {

                if (this.responseBodyDone == false) {
                    noMoreExchanges = true;
                }

                this.responseBodyDone = true;
            }

            // Both bodies done and something newly finished: count a success on the connection,
            // drop the exchange, then try to release.
            if (this.requestBodyDone && this.responseBodyDone && noMoreExchanges) {

                ((FileTransfer) exchange.cache).connection().successCount++;

                this.exchange = null;
            }
            else {
                result = false;
            }
        }

        if (result) {
            return maybeReleaseConnection(e, false);
        }

        return e;
    }

    public final boolean isCanceled() {

        synchronized (this.connectionPool) {
            return this.canceled;
        }
    }

    public final IOException maybeReleaseConnection(IOException e, final boolean force) {

        boolean callFailed = false;
        final boolean callDone;
        final Socket socket;
        PooledConnection releasedConnection;

        synchronized (this.connectionPool) {

            // Forcing a release while an exchange is active throws IllegalStateException.
            if (force && this.exchange != null) {
                throw new IllegalStateException("cannot release connection while it is in use");
            }

            releasedConnection = this.connection;
            // Detaches only with no exchange in flight and either force or noNewExchanges; socket
            // is non-null only when the pool dropped the connection.
            if (releasedConnection != null && this.exchange == null && (force || this.noNewExchanges)) {
                socket = this.detachConnection();
            } else {
                socket = null;
            }

            // only counts as released when the connection was actually detached
            if (this.connection != null) {
                releasedConnection = null;
            }
            // The call counts as finished once new exchanges are barred and none is active.
            callDone = this.noNewExchanges && this.exchange == null;
        }

        CipherSuiteFilter.closeQuietly(socket);

        if (releasedConnection != null) {
            this.eventListener.getClass();
        }

        if (callDone) {

            if (e != null) {
                callFailed = true;
            }

            // When timeout.exit() returns true, e is replaced by an
            // InterruptedIOException("timeout") whose cause is the original e if there was one.
            if (this.timeout.exit()) {
                final InterruptedIOException timeoutException = new InterruptedIOException("timeout");
                if (e != null) {
                    timeoutException.initCause(e);
                }
                e = timeoutException;
            }

            final Asn1Tag listener = this.eventListener;

            if (callFailed) {
                listener.getClass();
                return e;
            }
            listener.getClass();
        }

        return e;
    }

    public final IOException connectionFailed(final IOException e) {

        synchronized (this.connectionPool) {
            // Barring new exchanges lets the non-forced release below detach the connection when
            // no exchange is active.
            this.noNewExchanges = true;
        }

        return this.maybeReleaseConnection(e, false);
    }

    /**
     * Caller must hold the pool lock and this holder must be attached; a missing lock goes to
     * ErrorLog.assertionFailed and null is returned.
     */
    public final Socket detachConnection() {

        final Scheduler connectionPool = this.connectionPool;
        if (Thread.holdsLock(connectionPool)) {

            final int size = this.connection.allocations.size();

            int index = 0;
            // Linear search for the weak reference whose referent is this holder; index becomes -1
            // when none matches, which ends in Errors.illegalState.
            while (true) {
                if (index >= size) {
                    index = -1;
                    break;
                }

                if (((Reference) this.connection.allocations.get(index)).get() == this) {
                    break;
                }

                index++;
            }

            if (index != -1) {

                final PooledConnection connection = this.connection;
                connection.allocations.remove(index);

                this.connection = null;

                // When the last allocation goes, the connection is stamped idle; it stays pooled
                // and waiters are woken if it still accepts streams and maxIdleConnections is
                // non-zero, otherwise it leaves the pool and its socket is returned for the caller
                // to close.
                if (connection.allocations.isEmpty()) {

                    connection.idleAtNanos = java.lang.System.nanoTime();

                    connectionPool.getClass();

                    if (Thread.holdsLock(connectionPool)) {

                        if (!connection.noNewStreams && connectionPool.maxIdleConnections != 0) {

                            connectionPool.notifyAll();
                            return null;
                        }

                        connectionPool.connections.remove(connection);

                        return connection.socket;
                    }

                    ErrorLog.assertionFailed();
                }

                return null;
            }

            Errors.illegalState();
            return null;
        }

        ErrorLog.assertionFailed();
        return null;
    }
}
