package libs;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.channels.SelectionKey;
import java.nio.channels.SocketChannel;
import java.util.ArrayDeque;
import java.util.function.Consumer;

/**
 * One socket channel of the SSH server served by a selector thread: the bytes waiting to be
 * written out, the selection key whose interest set follows them, and the work done for the
 * channel, which runs one piece at a time in the order it was queued.
 */
public class SelectorChannel implements ChannelState {

    /** A name for the log. */
    public final String name;

    /** The channel's number, for the log. */
    public final int id;

    /** The socket the channel reads and writes. */
    public final SocketChannel socket;

    /** The selector thread the channel is registered with. */
    public final SelectorWorker selector;

    /** Takes the bytes read from the socket, as queued work. */
    public final Consumer<ByteBuffer> receiver;

    /** The channel's key with the selector; null once cancelled. */
    public SelectionKey key;

    /** The bytes waiting to be written to the socket. */
    public final Output output = new Output();

    /** Work for the channel not yet started. */
    private final ArrayDeque<Runnable> queue = new ArrayDeque<>();

    /** Set while a piece of work runs. */
    private boolean running;

    public SelectorChannel(String name, int id, SocketChannel socket, SelectorWorker selector,
            Consumer<ByteBuffer> receiver) {
        this.name = name;
        this.id = id;
        this.socket = socket;
        this.selector = selector;
        this.receiver = receiver;
    }

    /** Queues work for the channel behind the work queued before it. */
    public synchronized void schedule(Runnable work) {
        this.queue.add(work);
    }

    /** Waits while a piece of work runs; an interrupt ends the wait and is kept on the thread. */
    public synchronized void awaitCompletion() {
        while (this.running) {
            try {
                wait();
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return;
            }
        }
    }

    /** Runs the next queued piece of work, if any, and wakes those waiting for it to end. */
    public void startNext() {
        Runnable work;
        synchronized (this) {
            work = this.queue.poll();
            if (work == null) {
                return;
            }
            this.running = true;
        }
        try {
            work.run();
        } finally {
            synchronized (this) {
                this.running = false;
                notifyAll();
            }
        }
    }

    /** Closes the socket and drops the output and work still waiting. */
    public void release() {
        synchronized (this) {
            this.queue.clear();
        }
        this.output.clear();
        try {
            this.socket.close();
        } catch (IOException e) {
            trace("Failed to close socket: " + e.getMessage());
        }
    }

    /** Logs message at trace level, naming the channel. */
    public void trace(String message) {
        HubUtils.trace(String.format("%s channel=%d %s", this.name, Integer.valueOf(this.id), message));
    }

    @Override
    public String getName() {
        return this.name;
    }

    /**
     * Reads what is available; handing it to the receiver is queued as work, run in turn by
     * startNext. True at end of stream.
     */
    @Override
    public boolean doRead() {
        ByteBuffer buffer = ByteBuffer.allocate(32768);
        try {
            if (this.socket.read(buffer) < 0) {
                return true;
            }
        } catch (IOException e) {
            trace("Read failed: " + e.getMessage());
            return true;
        }
        buffer.flip();
        if (buffer.hasRemaining()) {
            schedule(() -> this.receiver.accept(buffer));
        }
        return false;
    }

    /** Writes what is waiting; true when the socket failed. */
    @Override
    public boolean doWrite() {
        try {
            this.output.writeTo(this.socket);
            return false;
        } catch (IOException e) {
            trace("Write failed: " + e.getMessage());
            return true;
        }
    }

    @Override
    public boolean wantsWrite() {
        return this.output.hasPendingData();
    }

    @Override
    public SelectorWorker getHandler() {
        return this.selector;
    }

    /** The buffers waiting to be written, in order. */
    public static final class Output {

        private final ArrayDeque<ByteBuffer> buffers = new ArrayDeque<>();

        /** Queues buffer's remaining bytes behind those already waiting. */
        public synchronized void add(ByteBuffer buffer) {
            this.buffers.add(buffer);
        }

        /** Whether any bytes wait to be written. */
        public synchronized boolean hasPendingData() {
            for (ByteBuffer buffer : this.buffers) {
                if (buffer.hasRemaining()) {
                    return true;
                }
            }
            return false;
        }

        /** Writes as much as channel takes now; buffers written out leave the queue. */
        public synchronized void writeTo(SocketChannel channel) throws IOException {
            while (!this.buffers.isEmpty()) {
                ByteBuffer head = this.buffers.peek();
                channel.write(head);
                if (head.hasRemaining()) {
                    return;
                }
                this.buffers.poll();
            }
        }

        /** Drops every waiting buffer. */
        public synchronized void clear() {
            this.buffers.clear();
        }
    }
}
