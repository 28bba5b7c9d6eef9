package libs;

import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Loads the thumbnails of grid items on a small pool of threads. Each item view keeps only its
 * latest request: an older one still queued or running is no longer current and draws nothing.
 */
public final class ThumbnailLoader {
    /** The latest request of each item view. */
    public static final Map<GridItemView, ThumbnailRequest> current = new WeakHashMap<>();

    /** Set to stop every request of this loader. */
    public final AtomicBoolean cancelled = new AtomicBoolean(false);
    /** Told of each thumbnail drawn (the grid it belongs to). */
    public final Object listener;
    public final ExecutorService executor = Executors.newFixedThreadPool(3);

    public ThumbnailLoader(Object listener) {
        this.listener = listener;
    }

    /** Whether the request is still the latest of its item view. */
    public static boolean isCurrent(ThumbnailRequest request) {
        synchronized (current) {
            return current.get(request.view) == request;
        }
    }

    /** Queues the thumbnail of the file for the item view, replacing the view's earlier request. */
    public void load(GridItemView view, FileInfo file, Dispatcher target) {
        ThumbnailRequest request = new ThumbnailRequest(view, file, target);
        synchronized (current) {
            current.put(view, request);
        }
        executor.execute(new TaskRunnable3(this, request, (byte) 16));
    }

    /** Stops every request and the threads. */
    public void cancel() {
        cancelled.set(true);
        executor.shutdownNow();
    }
}
