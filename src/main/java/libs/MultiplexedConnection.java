/*
 * Runs a multi-stream framed connection over a socket: streams live in a map keyed by id, outgoing
 * frames go through one Http2Writer and incoming frames are read by a ReaderRunnable. Connection
 * state is guarded by this object's monitor and frame writing by the writer's monitor, taken in
 * the order writer then this. writeData waits on the monitor while the peer window is used up and
 * wakes on notifyAll, which removeStream issues. Pings and window updates run on a one-thread
 * scheduled executor, and closeConnection tears everything down.
 */
package libs;

import java.io.Closeable;
import java.io.IOException;
import java.io.InterruptedIOException;
import java.net.Socket;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Locale;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.RejectedExecutionException;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.SynchronousQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public final class MultiplexedConnection implements Closeable {
    public final LinkedHashMap streams;
    public final boolean client;
    public final ConnectionListener listener;
    public final ThreadPoolExecutor pushExecutor;
    public final String hostname;
    public final ScheduledThreadPoolExecutor pingExecutor;
    public int nextStreamId;
    public int bytesUnacknowledged;
    public boolean shutdown;
    public long bytesReceived;
    public long bytesSent;
    public long readBytes;
    public long lastPingReceived;
    public long bytesPending;
    public final ConnectionSettings localSettings;
    public final ConnectionSettings peerSettings;
    public long peerWindow;
    public final LinkedHashSet trackedIds;
    public final PushHandler protocol;
    public final Socket socket;
    public final Http2Writer writer;
    public final ReaderRunnable reader;
    public static final ThreadPoolExecutor sharedExecutor;

    /**
     * Throws t unchanged while the compiler treats it as unchecked, letting writeData pass
     * IOException out without declaring it; it never returns, so callers write throw rethrow(t).
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable t) throws T {
        throw (T) t;
    }

    public MultiplexedConnection(ConnectionBuilder builder) {
        streams = new LinkedHashMap();
        bytesReceived = 0;
        bytesSent = 0;
        readBytes = 0;
        lastPingReceived = 0;
        bytesPending = 0;
        localSettings = new ConnectionSettings();
        peerSettings = new ConnectionSettings();
        trackedIds = new LinkedHashSet();
        this.protocol = PushHandler.DEFAULT;
        this.client = builder.client;
        ConnectionListener listener = (ConnectionListener) builder.listener;
        this.listener = listener;
        // Clients start at 1 and then add 2, so their first id is 3; servers start at 2.
        this.nextStreamId = builder.client ? 1 : 2;
        if (builder.client) {
            this.nextStreamId += 2;
        }
        if (builder.client) {
            this.localSettings.set(7, 16777216);
        }
        this.hostname = builder.hostName;
        byte[] emptyBytes = NetUtils.EMPTY_BYTE_ARRAY;
        Locale locale = Locale.US;

        NamedThreadFactory pingFactory = new NamedThreadFactory(TextUtil.concat("OkHttp ", this.hostname, " Writer"), false);
        this.pingExecutor = new ScheduledThreadPoolExecutor(1, pingFactory);

        LinkedBlockingQueue pushQueue = new LinkedBlockingQueue();
        NamedThreadFactory pushFactory = new NamedThreadFactory(TextUtil.concat("OkHttp ", this.hostname, " Push Observer"), true);
        // With core size 0 and an unbounded queue the pool runs at most one thread, so push tasks
        // run one at a time in submission order, and that thread ends after 60 idle seconds.
        this.pushExecutor = new ThreadPoolExecutor(0, 1, 60L, TimeUnit.SECONDS, pushQueue, pushFactory);

        this.peerSettings.set(7, 65535);
        this.peerSettings.set(5, 16384);
        this.peerWindow = this.peerSettings.getInitialWindowSize();
        this.socket = (Socket) builder.socket;
        this.writer = new Http2Writer((DataSink) builder.sink, this.client);
        this.reader = new ReaderRunnable(this, new FrameReader((DataSource) builder.source, this.client));
    }

    public final synchronized int peerMaxConcurrentStreams() {
        ConnectionSettings settings = peerSettings;
        int i = 0x10;
        // 0x10 is bit 4, the same index read from values; when the bit is clear, Integer.MAX_VALUE
        // is returned as the bound.
        if ((settings.setFlags & i) != 0) {
            return settings.values[4];
        }
        return Integer.MAX_VALUE;
    }

    public final synchronized void runPushTask(PushRunnable task) {
        // Tasks arriving after shutdown is set are dropped silently.
        if (!shutdown) {
            pushExecutor.execute(task);
        }
    }

    public final void sendPingAsync(int id, int ack) {
        // RejectedExecutionException, thrown once closeConnection has shut the executor down, is
        // swallowed, so late pings are dropped.
        try {
            Object[] args = {hostname, id};
            pingExecutor.execute(new PingRunnable(this, args, id, ack));
        } catch (RejectedExecutionException e) {
        }
    }

    public final void sendWindowUpdateAsync(int streamId, long unacknowledged) {
        try {
            Object[] args = {hostname, streamId};
            pingExecutor.execute(new WindowUpdateRunnable(this, args, streamId, unacknowledged));
        } catch (RejectedExecutionException e) {
        }
    }

    public final synchronized ConnectionStream getStream(int id) {
        return (ConnectionStream) streams.get(id);
    }

    public final synchronized ConnectionStream removeStream(int streamId) {
        ConnectionStream stream = (ConnectionStream) streams.remove(Integer.valueOf(streamId));
        // Wakes writeData threads blocked on the window so they recheck whether their stream still
        // exists.
        notifyAll();
        return stream;
    }

    public final void sendGoAway(int statusCode) throws IOException {
        // Holding the writer lock keeps other frames out of the middle; shutdown flips once, so a
        // second call writes nothing.
        synchronized (writer) {
            int lastId;
            synchronized (this) {
                if (shutdown) return;
                shutdown = true;
                lastId = bytesUnacknowledged;
            }
            writer.goAway(lastId, statusCode, NetUtils.EMPTY_BYTE_ARRAY);
        }
    }

    public final synchronized void incrementWindow(long delta) {
        bytesPending += delta;
        // Window credit is batched and sent for stream 0 only once half the local initial window
        // is reached: if getInitialWindowSize returned 65535, the threshold is 32767, so deltas of
        // 20000 and 15000 send one update of 35000.
        if (bytesPending >= localSettings.getInitialWindowSize() / 2) {
            sendWindowUpdateAsync(0, bytesPending);
            bytesPending = 0;
        }
    }

    public final void writeData(int streamId, boolean outFinished, DataBuffer source, long byteCount) {
        try {
            if (byteCount == 0) {
                writer.data(outFinished, streamId, source, 0);
                return;
            }

            while (byteCount > 0) {
                long windowSize;
                int min;
                synchronized (this) {
                    while (true) {
                        try {
                            windowSize = peerWindow;
                            if (windowSize > 0) break;
                            if (!streams.containsKey(streamId)) {
                                throw new IOException("stream closed");
                            }
                            wait();
                        } catch (InterruptedException e) {
                            Thread.currentThread().interrupt();
                            throw new InterruptedIOException();
                        }
                    }
                    // Chunks are bounded by the remaining bytes, the peer window and the frame
                    // size: 40000 bytes with window 65535 and maxFrameSize 16384 go out as 16384,
                    // 16384 and 7232, only the last carrying outFinished.
                    min = Math.min((int) Math.min(byteCount, windowSize), writer.maxFrameSize);
                    // The window is reserved under the lock but the frame is written after
                    // releasing it, so other threads can update state meanwhile.
                    peerWindow -= min;
                }
                byteCount -= min;
                writer.data(outFinished && byteCount == 0, streamId, source, min);
            }
        } catch (Throwable t) {
            throw rethrow(t);
        }
    }

    public final void closeConnection(int ec, int hc, IOException ex) {
        // sendGoAway takes the writer lock and then this; entering with this already held would
        // reverse that order, so such calls are rejected.
        if (Thread.holdsLock(this)) {
            AssertUtils.fail();
            return;
        }

        // the callees below may throw IOException without declaring it
        try {
            if (false) {
                throw (IOException) null;
            }
            sendGoAway(ec);
        } catch (IOException ignored) {}

        ConnectionStream[] streamsArray = null;
        // Streams are copied and the map cleared under the lock, then closed outside it, so
        // closeWithError never runs while the connection lock is held.
        synchronized (this) {
            if (!streams.isEmpty()) {
                streamsArray = (ConnectionStream[]) streams.values().toArray(new ConnectionStream[streams.size()]);
                streams.clear();
            }
        }

        if (streamsArray != null) {
            // A failure on one stream is ignored so the rest, the writer and the socket still get
            // closed.
            for (ConnectionStream stream : streamsArray) {
                try {
                    if (false) {
                        throw (IOException) null;
                    }
                    stream.closeWithError(hc, ex);
                } catch (IOException ignored) {}
            }
        }

        try {
            if (false) {
                throw (IOException) null;
            }
            writer.close();
        } catch (IOException ignored) {}
        try { socket.close(); } catch (IOException ignored) {}

        // shutdown lets already queued tasks finish but rejects new ones, which sendPingAsync and
        // sendWindowUpdateAsync catch.
        pingExecutor.shutdown();
        pushExecutor.shutdown();
    }

    /** Same as {@link #closeConnection}. */
    public final void close(int ec, int hc, IOException ex) {
        closeConnection(ec, hc, ex);
    }

    @Override
    public final void close() {
        closeConnection(1, 6, null);
    }

    public final void flush() throws IOException {
        writer.flush();
    }

    static {
        SynchronousQueue<Runnable> queue = new SynchronousQueue<>();
        byte[] emptyBytes = NetUtils.EMPTY_BYTE_ARRAY;
        NamedThreadFactory threadFactory = new NamedThreadFactory("OkHttp Http2Connection", true);
        // A SynchronousQueue holds nothing, so each task goes straight to an idle thread or a new
        // one with no upper thread limit; idle threads end after 60 seconds.
        sharedExecutor = new ThreadPoolExecutor(0, Integer.MAX_VALUE, 60L, TimeUnit.SECONDS, queue, threadFactory);
    }
}
