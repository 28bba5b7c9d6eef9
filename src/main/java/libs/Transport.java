package libs;

import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.Condition;
import java.util.concurrent.locks.ReentrantLock;

/**
 * The client side of an SSH transport as its services see it (RFC 4253, 10): the one service
 * that takes the packets now, the service whose SSH_MSG_SERVICE_REQUEST waits for its answer, and
 * the connection the packets are sent on.
 */
public class Transport {

    /** The settings of the session, where each part gets its logger. */
    public final SessionConfig config;

    /** The transport's own logger. */
    public final TaggedLogger log;

    /** The connection the packets go out on. */
    public final SshTransport connection;

    /** Signalled when the server accepts the service asked for. */
    public final Event serviceAccept = new Event();

    /** The service whose request waits for the server's answer; null while none does. */
    public volatile SshService pendingService;

    /** The sequence number of the last packet received; the reader of the connection sets it. */
    public volatile long receivedSequence;

    /** The service that takes the packets now. */
    private volatile SshService service;

    public Transport(SessionConfig config, SshTransport connection) {
        this.config = config;
        this.connection = connection;
        this.log = config.loggerFactory.getLogger(Transport.class);
    }

    /** The service that takes the packets now. */
    public SshService getService() {
        return this.service;
    }

    /** Hands the packets to service from now on. */
    public void setService(SshService service) {
        this.log.debug("Setting active service to {}", service.serviceName);
        this.service = service;
    }

    /** Sends packet in its turn. */
    public void write(SshPacket packet) {
        this.connection.sendMessage(packet);
    }

    /**
     * A packet came that no service takes: SSH_MSG_UNIMPLEMENTED goes back naming its sequence
     * number.
     */
    public void notifyUnhandled() {
        UnimplementedMessage message = new UnimplementedMessage();
        message.messageNumber = this.receivedSequence;
        this.connection.sendMessage(message);
    }

    /** Something that happens once: threads wait for it under its lock. */
    public static final class Event {

        /** Whether it happened, with the lock that guards it. */
        public final State state = new State();

        /**
         * Waits up to timeout milliseconds for it to happen; the caller holds the lock. True when
         * it happened; an interrupt ends the wait and stays on the thread.
         */
        public boolean await(long timeout) {
            long left = TimeUnit.MILLISECONDS.toNanos(timeout);
            this.state.lock.lock();
            try {
                while (!this.state.happened) {
                    if (left <= 0) {
                        return false;
                    }
                    left = this.state.changed.awaitNanos(left);
                }
                return true;
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return false;
            } finally {
                this.state.lock.unlock();
            }
        }

        /** Releases the lock the caller took. */
        public void unlock() {
            this.state.lock.unlock();
        }
    }

    /** Whether an {@link Event} happened, and the lock and condition its waiters use. */
    public static final class State {

        public final ReentrantLock lock = new ReentrantLock();

        final Condition changed = this.lock.newCondition();

        boolean happened;

        /** Forgets that it happened, so a new wait begins. */
        public void clear() {
            this.lock.lock();
            try {
                this.happened = false;
            } finally {
                this.lock.unlock();
            }
        }
    }
}
