package libs;

/**
 * The connection layer of one SSH session: the transport its channels send on, the connection
 * they belong to and the selector thread that does the session's socket work.
 */
public final class Address {

    /** The transport that frames and sends the channels' messages. */
    public final SshSession3 transport;

    /** The connection the session's channels belong to. */
    public final ConnectionManager2 connectionManager;

    /** The selector side of the session. */
    public final Engine engine;

    public Address(SshSession3 transport, ConnectionManager2 connectionManager, SelectorWorker selector) {
        this.transport = transport;
        this.connectionManager = connectionManager;
        this.engine = new Engine(selector);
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
