package libs;

import java.io.Closeable;
import java.io.DataInputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.EnumSet;
import java.util.LinkedHashSet;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.Semaphore;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * One SMB2 connection over TCP (direct hosting, MS-SMB2 2.1): it negotiates the dialect, sends
 * requests with their message ids and credits, and hands each response to the future of its
 * request. A reader thread takes the responses off the socket. Sessions are signed in on it
 * with {@link #lookup}.
 */
public final class SessionHandle implements Closeable, MessageReceiver {

    /** How long a connection attempt may take, in milliseconds. */
    public static final int CONNECT_TIMEOUT = 15000;

    /** What the NEGOTIATE agreed on, and what the server said about itself. */
    public static final class ConnectionInfo {
        /** The dialect and the server's limits. */
        public NegotiatedProtocol negotiated;
        /** The server's SecurityMode: 1 signing enabled, 2 signing required. */
        public int securityMode;
        /** The server's global capabilities. */
        public long capabilities;
        /** The server's GUID. */
        public byte[] serverGuid;
        /**
         * The preauthentication integrity hash of the connection (SMB 3.1.1): SHA-512 over the
         * NEGOTIATE request and response; null for the other dialects.
         */
        public byte[] preauthHash;

        /** Whether the server requires that messages be signed. */
        public boolean isSigningRequired() {
            return (this.securityMode & 2) != 0;
        }
    }

    public final SmbConnector connector;
    public final java.lang.String host;
    public final int port;
    public final ConnectionInfo connectionInfo = new ConnectionInfo();
    /** The requests sent and not yet answered, each with the future of its answer. */
    public final PendingRequestTable pending = new PendingRequestTable();
    /** The credits the server granted and that no request has used yet. */
    public final Semaphore credits = new Semaphore(1);
    /** The sessions signed in on this connection. */
    public final ArrayList<TreeHandle> sessions = new ArrayList<>();
    public final AtomicBoolean closed = new AtomicBoolean();
    /** The first link of the receive chain: compounded responses are split into their messages. */
    public final CompoundedMessageProcessor receiver = new CompoundedMessageProcessor();
    public Socket socket;
    public OutputStream out;
    public Thread readerThread;
    /** The message id of the next request. */
    public long nextMessageId;

    public SessionHandle(SmbConnector connector, java.lang.String host, int port) {
        this.connector = connector;
        this.host = host;
        this.port = port;
        this.receiver.next = this;
    }

    /**
     * Opens the socket and starts the thread that reads the responses.
     */
    public void open() throws IOException {
        Socket socket = new Socket();
        socket.connect(new InetSocketAddress(this.host, this.port), CONNECT_TIMEOUT);
        socket.setTcpNoDelay(true);
        this.socket = socket;
        this.out = socket.getOutputStream();
        final DataInputStream in = new DataInputStream(socket.getInputStream());
        Thread thread = new Thread(() -> readLoop(in), "SMB2 reader " + this.host);
        thread.setDaemon(true);
        this.readerThread = thread;
        thread.start();
    }

    /**
     * Negotiates the dialect (MS-SMB2 3.2.4.2.2.2) among the builder's dialects, and keeps what
     * the server answered in {@link #connectionInfo}.
     */
    public void negotiate() throws IOException {
        SmbConnectionSettings config = this.connector.config;
        LinkedHashSet<FileIdentifier> dialects = new LinkedHashSet<>();
        for (Object dialect : config.builder.dialects) {
            dialects.add((FileIdentifier) dialect);
        }
        if (dialects.isEmpty()) {
            dialects.addAll(SmbServer.DEFAULT_DIALECTS);
        }
        byte[] salt = new byte[32];
        new SecureRandom().nextBytes(salt);
        EnumSet<Smb2GlobalCapability> capabilities = EnumSet.of(Smb2GlobalCapability.SMB2_GLOBAL_CAP_DFS,
                Smb2GlobalCapability.SMB2_GLOBAL_CAP_LARGE_MTU);
        Smb2NegotiateRequest request = new Smb2NegotiateRequest(dialects, new ArrayList(config.builder.ciphers),
                this.connector.clientGuid, false, capabilities, salt);
        byte[][] sent = new byte[1][];
        NestedMessage response = await(send(request, null, sent), config.transactTimeout);
        byte[] requestBytes = sent[0];
        MessageFields header = response.header;
        if (header.status != 0L) {
            throw new NativeErrorException(header, "Negotiate failed for " + this.host);
        }
        OutputBuffer in = response.buffer;
        in.readUInt16();
        int securityMode = in.readUInt16();
        FileIdentifier dialect = (FileIdentifier) EnumLookup.byValue(in.readUInt16(), FileIdentifier.class, FileIdentifier.UNKNOWN);
        in.readUInt16();
        byte[] serverGuid = in.readBytes(16);
        long serverCapabilities = in.readUInt32();
        int maxTransactSize = (int) Math.min(Integer.MAX_VALUE, in.readUInt32());
        int maxReadSize = (int) Math.min(Integer.MAX_VALUE, in.readUInt32());
        int maxWriteSize = (int) Math.min(Integer.MAX_VALUE, in.readUInt32());
        if (dialect == FileIdentifier.UNKNOWN || dialect == FileIdentifier.SMB_2XX || !dialects.contains(dialect)) {
            throw new LibraryException("Server answered with a dialect not offered: " + dialect);
        }
        ConnectionInfo info = this.connectionInfo;
        info.securityMode = securityMode;
        info.capabilities = serverCapabilities;
        info.serverGuid = serverGuid;
        info.negotiated = new NegotiatedProtocol(dialect, maxTransactSize, maxReadSize, maxWriteSize);
        if (dialect == FileIdentifier.SMB_3_1_1) {
            byte[] hash = new byte[64];
            hash = sha512(hash, requestBytes);
            info.preauthHash = sha512(hash, messageBytes(response));
        }
    }

    /**
     * Signs in as {@code auth} with NTLM (MS-SMB2 3.2.5.3) and returns the session.
     */
    public TreeHandle lookup(AuthInfo auth) {
        try {
            TreeHandle session = TreeHandle.signIn(this, auth, this.connector.config.authenticate);
            session.auth = auth;
            synchronized (this.sessions) {
                this.sessions.add(session);
            }
            return session;
        } catch (IOException e) {
            throw new LibraryException(e);
        }
    }

    /**
     * Sends {@code message}, signed by session {@code signer} when that signs, and returns the
     * future of its answer; {@code sent}, when not null, receives the bytes as sent. Its message
     * id and credit charge are set here; the future is registered under the message id before
     * the message leaves.
     */
    public CompletableFuture<NestedMessage> send(EncodedMessage message, TreeHandle signer, byte[][] sent) throws IOException {
        if (this.closed.get()) {
            throw new IOFailureException("Connection to " + this.host + " is closed");
        }
        MessageFields header = (MessageFields) message.request;
        FileIdentifier dialect = this.connectionInfo.negotiated == null ? FileIdentifier.UNKNOWN : this.connectionInfo.negotiated.dialect;
        // SMB 2.0.2 knows no credit charge: every request costs one credit.
        int charge = dialect == FileIdentifier.UNKNOWN || dialect == FileIdentifier.SMB_2_0_2 ? 1 : Math.max(1, header.offset);
        try {
            if (!this.credits.tryAcquire(charge, Math.max(this.connector.config.transactTimeout, 1000L), TimeUnit.MILLISECONDS)) {
                throw new IOFailureException("No credits left to send " + message);
            }
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            throw new IOFailureException(e);
        }
        byte[] bytes;
        CompletableFuture<NestedMessage> future = new CompletableFuture<>();
        synchronized (this) {
            header.messageId = this.nextMessageId;
            this.nextMessageId += charge;
            if (header.offset > 0 || charge > 1) {
                header.offset = charge;
            }
            // Asks for enough credits to keep a few requests in flight.
            header.base = Math.max(header.base, 64);
            boolean sign = signer != null && signer.signs(message);
            if (sign) {
                header.flags |= FlagConstants.SMB2_FLAGS_SIGNED;
            }
            OutputBuffer buffer = new OutputBuffer();
            message.serialize(buffer);
            bytes = new byte[buffer.writePosition];
            System.arraycopy(buffer.data, 0, bytes, 0, bytes.length);
            if (sign) {
                byte[] signature = signer.sign(bytes);
                System.arraycopy(signature, 0, bytes, 48, 16);
            }
            this.pending.lock.writeLock().lock();
            try {
                this.pending.entries.put(header.messageId, future);
            } finally {
                this.pending.lock.writeLock().unlock();
            }
            byte[] frame = new byte[4 + bytes.length];
            frame[1] = (byte) (bytes.length >>> 16);
            frame[2] = (byte) (bytes.length >>> 8);
            frame[3] = (byte) bytes.length;
            System.arraycopy(bytes, 0, frame, 4, bytes.length);
            try {
                this.out.write(frame);
                this.out.flush();
            } catch (IOException e) {
                close();
                throw e;
            }
        }
        if (sent != null) {
            sent[0] = bytes;
        }
        return future;
    }

    /**
     * Sends {@code message} through session {@code signer} and returns the future of its answer,
     * decoded into the response class of its command.
     */
    public EventFuture sendRequest(EncodedMessage message, TreeHandle signer) throws IOFailureException {
        CompletableFuture<NestedMessage> future;
        try {
            future = send(message, signer, null);
        } catch (IOFailureException e) {
            throw e;
        } catch (IOException e) {
            throw new IOFailureException(e);
        }
        return new EventFuture(future.thenApply(SessionHandle::decode));
    }

    /**
     * Waits for the answer {@code future} gives, at most {@code timeout} milliseconds (no limit
     * when not positive).
     */
    public NestedMessage await(CompletableFuture<NestedMessage> future, long timeout) throws IOException {
        try {
            return timeout > 0L ? future.get(timeout, TimeUnit.MILLISECONDS) : future.get();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            throw new IOFailureException(e);
        } catch (Exception e) {
            throw e.getCause() instanceof IOException ? (IOException) e.getCause() : new IOFailureException(e);
        }
    }

    /**
     * Reads the framed messages off the socket until it closes, and passes each down the
     * receive chain.
     */
    private void readLoop(DataInputStream in) {
        Throwable failure = null;
        try {
            while (!this.closed.get()) {
                int length = in.readInt();
                if ((length >>> 24) != 0) {
                    throw new IOFailureException("Not a direct TCP transport frame: " + Integer.toHexString(length));
                }
                byte[] packet = new byte[length];
                in.readFully(packet);
                if (length < 64 || packet[0] != (byte) 0xFE) {
                    throw new IOFailureException("Not an SMB2 message (" + length + " bytes)");
                }
                this.receiver.forward(new NestedMessage(packet));
            }
        } catch (Throwable e) {
            failure = e;
        }
        if (!this.closed.get()) {
            AppLog.errorTagged("SmbConnector", "Connection to " + this.host + " lost: " + failure);
        }
        failAll(failure instanceof EOFException || failure == null ? new IOFailureException("Connection to " + this.host + " closed") : failure);
        close();
    }

    /**
     * Hands one received message to the future of its request. An interim STATUS_PENDING answer
     * only grants credits: the final answer follows.
     */
    @Override
    public void forward(NestedMessage message) {
        MessageFields header = message.header;
        if (header.base > 0) {
            this.credits.release(header.base);
        }
        if (header.status == SmbStatus.STATUS_PENDING.value && (header.flags & FlagConstants.SMB2_FLAGS_ASYNC_COMMAND) != 0L) {
            return;
        }
        CompletableFuture<NestedMessage> future;
        this.pending.lock.writeLock().lock();
        try {
            future = (CompletableFuture<NestedMessage>) this.pending.entries.remove(header.messageId);
        } finally {
            this.pending.lock.writeLock().unlock();
        }
        if (future == null) {
            // An oplock break or an answer nobody waits for any more.
            return;
        }
        // The message's bytes are copied, as the next one of a compound moves the buffer.
        future.complete(new NestedMessage(messageBytes(message)));
    }

    /**
     * The bytes of one message of a received packet: from its header to the next message, or to
     * the end.
     */
    public static byte[] messageBytes(NestedMessage message) {
        MessageFields header = message.header;
        int start = header.bodyStart;
        int end = header.nextCommandOffset != 0L ? start + (int) header.nextCommandOffset : message.buffer.writePosition;
        byte[] bytes = new byte[end - start];
        System.arraycopy(message.buffer.data, start, bytes, 0, bytes.length);
        return bytes;
    }

    /**
     * The response class of the message's command, its body read when the status says the
     * server sent one; an error answer keeps only its header.
     */
    public static EncodedMessage decode(NestedMessage message) {
        MessageFields header = message.header;
        EncodedMessage response;
        switch (header.command) {
            case SMB2_CREATE:
                response = new CreateResponse();
                break;
            case SMB2_CLOSE:
                response = new TypedPayload((byte) 0);
                break;
            case SMB2_FLUSH:
                response = new TypedPayload((byte) 1);
                break;
            case SMB2_READ:
                response = new ReadResponse();
                break;
            case SMB2_WRITE:
                response = new WriteResponse();
                break;
            case SMB2_IOCTL:
                response = new IoctlResponse();
                break;
            case SMB2_QUERY_INFO:
                response = new QueryInfoResponse();
                break;
            case SMB2_QUERY_DIRECTORY:
                response = new QueryDirectoryResponse();
                break;
            case SMB2_CHANGE_NOTIFY:
                response = new NegotiateContext((byte) 0);
                break;
            case SMB2_LOCK:
                response = new NegotiateContext((byte) 1);
                break;
            case SMB2_SET_INFO:
                response = new NegotiateContext((byte) 3);
                break;
            default:
                response = new NegotiateContext((byte) 4);
                break;
        }
        response.request = header;
        // STATUS_BUFFER_OVERFLOW still carries a (partial) body; other failures an error body.
        if (header.status == 0L || header.status == SmbStatus.STATUS_BUFFER_OVERFLOW.value) {
            try {
                response.parseBody(message.buffer);
            } catch (Exception e) {
                throw new LibraryException("Could not read " + header.command + " response", e);
            }
        }
        return response;
    }

    private void failAll(Throwable failure) {
        ArrayList<Object> waiting;
        this.pending.lock.writeLock().lock();
        try {
            waiting = new ArrayList<>(this.pending.entries.values());
            this.pending.entries.clear();
        } finally {
            this.pending.lock.writeLock().unlock();
        }
        for (Object future : waiting) {
            ((CompletableFuture<?>) future).completeExceptionally(failure);
        }
    }

    /** SHA-512 of {@code previous} followed by {@code message}, as the preauth hash is chained. */
    public static byte[] sha512(byte[] previous, byte[] message) {
        try {
            MessageDigest digest = MessageDigest.getInstance("SHA-512");
            digest.update(previous);
            digest.update(message);
            return digest.digest();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Closes the socket; every request still waiting fails.
     */
    @Override
    public void close() {
        if (this.closed.getAndSet(true)) {
            return;
        }
        try {
            if (this.socket != null) {
                this.socket.close();
            }
        } catch (IOException ignored) {
        }
        failAll(new IOFailureException("Connection to " + this.host + " closed"));
        synchronized (this.connector.connections) {
            this.connector.connections.remove(this);
        }
    }
}
