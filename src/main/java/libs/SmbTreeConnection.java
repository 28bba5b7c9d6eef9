/*
 * Represents a connected SMB2 tree on a session. Transfer limits and timeouts are captured at
 * construction. It sends requests over the session's channel, waits on their futures and turns
 * statuses that are not accepted into NativeErrorException. sendRequest refuses to send once
 * closed is set. close sets that flag once, sends a tree disconnect, waits for the reply, and
 * dispatches TreeDisconnectedEvent whether or not that exchange succeeds. Equality and hashing
 * depend only on path.
 */
package libs;

import java.io.Closeable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;
import java.util.concurrent.atomic.AtomicBoolean;

public abstract class SmbTreeConnection implements Closeable {
    /**
     * A file handle whose two 8-byte parts consist only of (byte) -1 values.
     */
    public static final ClientHandle FILE_ID_MAX = new ClientHandle(new byte[]{(byte) -1, (byte) -1, (byte) -1, (byte) -1, (byte) -1, (byte) -1, (byte) -1, (byte) -1}, new byte[]{(byte) -1, (byte) -1, (byte) -1, (byte) -1, (byte) -1, (byte) -1, (byte) -1, (byte) -1}, (byte) 1);
    public static final RecycleHelper DEFAULT_ATTRIBUTES = new RecycleHelper((byte) 29);
    public static final StatusPredicate SEEK_START = StatusFilter.QUERY_DIRECTORY;
    public static final StatusPredicate STATUS_HANDLER = StatusFilter.READ;
    public static final KeyTypeHolder SEEK_CURRENT = new KeyTypeHolder((byte) 1);
    public static final KeyTypeHolder SEEK_END = new KeyTypeHolder((byte) 2);
    /**
     * Set only by close. sendRequest checks it, and getAndSet turns a second close into a no-op.
     */
    public final AtomicBoolean closed = new AtomicBoolean(false);
    public final OpenRequest path;
    public final SessionContext config;
    public final SmbChannel connection;
    public final FileIdentifier share;
    public final int maxReadSize;
    public final long readTimeout;
    public final int maxWriteSize;
    public final long writeTimeout;
    public final int maxTransactSize;
    public final long transactTimeout;
    public final long treeId;
    public final long sessionId;

    /**
     * Each size limit is the smaller of the client setting and the negotiated server value. For
     * example, a 1048576-byte read buffer against a server maximum of 65536 gives maxReadSize
     * 65536. Timeouts come from the client settings alone.
     */
    public SmbTreeConnection(OpenRequest openRequest, SessionContext context) {
        this.path = openRequest;
        this.config = context;
        this.connection = context.connection;
        NegotiatedProtocol negotiated = context.negotiated;
        this.share = (FileIdentifier) negotiated.dialect;
        ClientConfig settings = context.settings;
        this.maxReadSize = Math.min(settings.readBufferSize, negotiated.maxReadSize);
        this.readTimeout = settings.readTimeout;
        this.maxWriteSize = Math.min(settings.writeBufferSize, negotiated.maxWriteSize);
        this.writeTimeout = settings.writeTimeout;
        this.maxTransactSize = Math.min(settings.transactBufferSize, negotiated.maxTransactSize);
        this.transactTimeout = settings.transactTimeout;
        // treeId is the context's id and sessionId is the channel's id; both go into each
        // TransactRequest.
        this.treeId = context.id;
        this.sessionId = this.connection.id;
    }

    /**
     * timeout is in milliseconds, and zero or less waits with no limit. Transport failures surface
     * as LibraryException. A status that accepted rejects raises NativeErrorException with the text
     * "<action> failed for <target>".
     */
    public static EncodedMessage awaitResponse(EventFuture eventFuture, java.lang.String action, java.lang.Object target, StatusPredicate accepted, long timeout) {
        EncodedMessage encodedMessage;
        try {
            // The limited wait is in milliseconds. A timeout is wrapped the same way as an
            // execution failure, and the outer catch turns both into LibraryException.
            if (timeout > 0L) {
                TimeUnit timeUnit = TimeUnit.MILLISECONDS;
                try {
                    encodedMessage = (EncodedMessage) eventFuture.future.get(timeout, timeUnit);
                } catch (InterruptedException e) {
                    // The interrupt flag is restored before wrapping, so callers can still see the
                    // interruption.
                    Thread.currentThread().interrupt();
                    throw new IOFailureException(e);
                } catch (ExecutionException | TimeoutException e) {
                    Exception ex = e;
                    throw ex instanceof IOFailureException ? (IOFailureException) ex : new IOFailureException(ex);
                }
            } else {
                try {
                    encodedMessage = (EncodedMessage) eventFuture.future.get();
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                    throw new IOFailureException(e);
                } catch (ExecutionException e) {
                    throw new IOFailureException(e);
                }
            }
        } catch (IOFailureException e) {
            throw new LibraryException(e);
        }
        // Only the header status is tested against accepted; the whole message is returned to the
        // caller for parsing.
        if (accepted.test(((MessageFields) encodedMessage.getHeader()).status)) {
            return encodedMessage;
        }
        // For example, action "Read" and target "a.txt" give the text "Read failed for a.txt".
        throw new NativeErrorException((MessageFields) encodedMessage.getHeader(), new StringBuilder(action).append(" failed for ").append(target).toString());
    }

    public final EventFuture sendRequestData(ClientHandle clientHandle, long fileOffset, byte[] input) {
        // Input up to exactly maxTransactSize bytes is sent. For example, with a limit of 65536,
        // 70000 bytes throw LibraryException before anything is sent.
        if (input.length <= this.maxTransactSize) {
            return sendRequest(new TransactRequest(this.share, this.treeId, this.sessionId, fileOffset, clientHandle, input, this.maxTransactSize));
        }
        throw new LibraryException("Input data size exceeds maximum allowed by server: " + input.length + " > " + this.maxTransactSize);
    }

    @Override
    public final void close() {
        try {
            // getAndSet lets only the first call, whether repeated or concurrent, send the
            // disconnect.
            if (!this.closed.getAndSet(true)) {
                SessionContext context = this.config;
                long id = context.id;
                EventDispatcher events = context.events;
                SmbChannel channel = context.connection;
                try {
                    FileIdentifier fileIdentifier = context.negotiated.dialect;
                    long channelId = channel.id;
                    Smb2Command command = Smb2Command.SMB2_TREE_DISCONNECT;
                    EventFuture pending = channel.send(new NegotiateContext(4, fileIdentifier, command, channelId, id));
                    long timeout = context.settings.transactTimeout;
                    TimeUnit timeUnit = TimeUnit.MILLISECONDS;
                    EncodedMessage encodedMessage;
                    try {
                        // The wait always uses the transact timeout as given; unlike
                        // awaitResponse, there is no branch here for an unlimited wait.
                        encodedMessage = (EncodedMessage) pending.future.get(timeout, timeUnit);
                    } catch (InterruptedException e) {
                        Thread.currentThread().interrupt();
                        throw new IOFailureException(e);
                    } catch (ExecutionException | TimeoutException e) {
                        Exception ex = e;
                        throw ex instanceof IOFailureException ? (IOFailureException) ex : new IOFailureException(ex);
                    }
                    // Any status other than success fails the close, whereas awaitResponse takes a
                    // caller-chosen predicate.
                    if (!SmbStatus.isSuccess(((MessageFields) encodedMessage.getHeader()).status)) {
                        throw new NativeErrorException((MessageFields) encodedMessage.getHeader(), "Error closing connection to " + context.target);
                    }
                } finally {
                    // The event is dispatched even when sending, waiting or the status check
                    // fails, and closed stays true in every case.
                    events.dispatch(new TreeDisconnectedEvent(channel.id, id));
                }
            }
        } catch (Throwable thrown) {
            // The original throwable, checked or not, reaches the caller unwrapped.
            throw sneakyThrow(thrown);
        }
    }

    @Override
    public final boolean equals(java.lang.Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj != null && getClass() == obj.getClass()) {
            SmbTreeConnection smbTreeConnection = (SmbTreeConnection) obj;
            // Two connections of the same concrete class are equal when their paths are equal,
            // regardless of session or tree id.
            return this.path.equals(smbTreeConnection.path);
        }
        return false;
    }

    @Override
    public final int hashCode() {
        // Uses only path, which matches equals.
        return this.path.hashCode() + 31;
    }

    public final EventFuture sendRequest(EncodedMessage encodedMessage) {
        // After close, every send throws LibraryException with the concrete class name, for
        // example "MyTree has already been closed".
        if (!this.closed.get()) {
            try {
                // send may throw IOFailureException without declaring it
                if (false) {
                    throw (IOFailureException) null;
                }
                // Transport failures from send are wrapped in LibraryException.
                return this.connection.send(encodedMessage);
            } catch (IOFailureException e) {
                throw new LibraryException(e);
            }
        }
        throw new LibraryException(getClass().getSimpleName().concat(" has already been closed"));
    }

    public final EncodedMessage sendAndAwait(EncodedMessage encodedMessage, java.lang.String action, java.lang.Object target, StatusPredicate accepted, long timeout) {
        // The request is sent first, then awaitResponse blocks on its future. A closed connection
        // throws before anything is sent.
        return awaitResponse(sendRequest(encodedMessage), action, target, accepted, timeout);
    }

    /**
     * Same as {@link #sendAndAwait}.
     */
    public final EncodedMessage sendAndReceive(EncodedMessage encodedMessage, java.lang.String action, java.lang.Object target, StatusPredicate accepted, long timeout) {
        return sendAndAwait(encodedMessage, action, target, accepted, timeout);
    }

    // Rethrows checked exceptions from close() without declaring them
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast to T is unchecked, so the original throwable is thrown unchanged without having
        // to be declared.
        throw (T) thrown;
    }
}
