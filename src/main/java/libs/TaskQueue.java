package libs;

import android.content.Context;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.LinkedBlockingDeque;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * The queue of background work for thumbnails and images: workers take {@link QueueItem}s from
 * {@link #queue} while it is not paused or stopped; the decoded thumbnails are kept in
 * {@link #entries} by tag. Decoded bitmaps are also kept by key in a memory cache shared by the
 * app ({@link #submit}, {@link #get}), which drops the least recently used ones past its size.
 */
public final class TaskQueue {
    /** Bitmaps the memory cache keeps at most. */
    private static final int MAX_CACHED = 64;
    private static final TaskQueue instance = new TaskQueue();
    /** The memory cache of decoded bitmaps by key, least recently used first. */
    private static final LinkedHashMap<String, BitmapHolder> cached = new LinkedHashMap<String, BitmapHolder>(16, 0.75f, true) {
        @Override
        protected boolean removeEldestEntry(Map.Entry<String, BitmapHolder> eldest) {
            return size() > MAX_CACHED;
        }
    };

    /** The icon scale last used for a thumbnail tag. */
    public static float lastScale;

    /** The thumbnails decoded so far, by tag, each with its count of views using it. */
    public final HashMap<Long, PoolEntry> entries = new HashMap<>();
    /** The work waiting for a worker. */
    public final Items queue = new Items();
    /** Workers running now. */
    public final AtomicInteger activeWorkers = new AtomicInteger();
    /** Set to end the workers. */
    public final AtomicBoolean stopped = new AtomicBoolean();
    /** Set while the grid zooms or scrolls: workers wait and take nothing. */
    public final AtomicBoolean paused = new AtomicBoolean();
    /** Told when a thumbnail is ready; null when no grid shows them. */
    public Object callback;
    /** The cipher spec of an encrypted folder whose thumbnails are decoded, or null. */
    public Object spec;
    private final int maxWorkers;

    public TaskQueue() {
        this(Math.max(1, Math.min(4, Runtime.getRuntime().availableProcessors() - 1)));
    }

    public TaskQueue(int maxWorkers) {
        this.maxWorkers = maxWorkers;
    }

    /** The queue shared by the app. */
    public static TaskQueue getInstance() {
        return instance;
    }

    /** The tag of a thumbnail: its key combined with the icon scale it is drawn at. */
    public static long makeTag(long thumbKey, float scale) {
        return thumbKey * 31L + Math.round(scale * 100f);
    }

    /** Keeps a decoded bitmap in the memory cache under key. */
    public static void submit(BitmapHolder holder, String key, DecodeOptions options, boolean async, Object callback) {
        if (holder == null || key == null) {
            return;
        }
        synchronized (cached) {
            cached.put(key, holder);
        }
    }

    /** The same as {@link #submit}. */
    public static void store(BitmapHolder holder, String key, DecodeOptions options, boolean async, Object callback) {
        submit(holder, key, options, async, callback);
    }

    /** The cached bitmap under key, or null. */
    public BitmapHolder get(String key) {
        synchronized (cached) {
            return cached.get(key);
        }
    }

    /** Keeps a decoded thumbnail under its tag. */
    public void put(long tag, BitmapHolder holder) {
        synchronized (entries) {
            entries.put(tag, new PoolEntry(holder));
        }
    }

    /** Queues work and makes sure a worker runs. */
    public void add(QueueItem item) {
        queue.add(item);
        ensureRunning();
    }

    /** Starts one more worker while work waits and fewer than the limit run. */
    public void ensureRunning() {
        stopped.set(false);
        if (activeWorkers.get() < maxWorkers && !queue.isEmpty()) {
            Thread worker = new Thread(new TaskRunner(this, (byte) 12), "TaskQueue");
            worker.setDaemon(true);
            worker.start();
        }
    }

    /** Runs one item, on a worker thread. */
    public void process(QueueItem item) {
        item.run();
    }

    /** The action of a task's notification that resumes the task (paused, e.g. for space). */
    public static BufferSource optionsAction(Context context, int taskId, int priority) {
        return OperationQueue.makePauseResumeAction(context, taskId, true);
    }

    /** The action of a task's notification that stops the task. */
    public static BufferSource cancelAction(Context context, int taskId) {
        return OperationQueue.makeStopAction(context, taskId);
    }

    /** The waiting work; a taker waits up to a few seconds and gets null when none came. */
    public static final class Items {
        private final LinkedBlockingDeque<QueueItem> items = new LinkedBlockingDeque<>();

        public void add(QueueItem item) {
            items.add(item);
        }

        public boolean isEmpty() {
            return items.isEmpty();
        }

        /** The next item, most recently queued first, or null after 5 seconds without one. */
        public QueueItem next() throws InterruptedException {
            return items.pollLast(5, TimeUnit.SECONDS);
        }
    }
}
