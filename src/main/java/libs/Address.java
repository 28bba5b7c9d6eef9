package libs;

/**
 * The connection layer of one SSH session: the transport its channels send on, the connection
 * they belong to and the selector thread that does the session's socket work.
 */
public final class Address {

    /** The transport that frames and sends the channels' messages. */
    public final SshServerTransport transport;

    /** The connection the session's channels belong to. */
    public final SshClientConnection connectionManager;

    /** The selector side of the session. */
    public final Engine engine;

    /**
     * The owner the session's own work is queued under, as {@link AuthTask}s: the connection, so
     * that its tasks keep their order.
     */
    public final TaskOwner executor;

    /**
     * The global requests sent that want a reply, oldest first: replies come in the order of the
     * requests (RFC 4254, 4), so each one is for the oldest holder here.
     */
    public final java.util.LinkedList<BufferHolder> requestQueue = new java.util.LinkedList<>();

    /** The session's open channels, by their local channel number. */
    public final java.util.concurrent.ConcurrentHashMap<Integer, Channel> channels =
            new java.util.concurrent.ConcurrentHashMap<>();

    public Address(SshServerTransport transport, SshClientConnection connectionManager, SelectorWorker selector) {
        this.transport = transport;
        this.connectionManager = connectionManager;
        this.engine = new Engine(selector);
        this.executor = connectionManager;
    }

    /** Keeps channel among the session's open channels, by its local channel number. */
    public void addChannel(Channel channel) {
        this.channels.put(channel.localChannel, channel);
    }

    /** Drops channel from the session's open channels once it has closed. */
    public void removeChannel(Channel channel) {
        this.channels.remove(channel.localChannel, channel);
    }

    /**
     * Queues task behind the session's other work; a CLOSE task runs after all work queued
     * before it.
     */
    public void addTask(TaskPriority priority, ActionTask3 task) {
        this.transport.enqueue(task);
    }

    /** The selector thread a session's socket work runs on. */
    public static final class Engine {

        /** The selector thread; data must not be sent and awaited on it. */
        public final SelectorWorker selector;

        public Engine(SelectorWorker selector) {
            this.selector = selector;
        }
    }
}
