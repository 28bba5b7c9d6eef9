package libs;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.media.ThumbnailUtils;
import android.provider.MediaStore;

import java.util.Locale;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingDeque;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Makes the thumbnails that grid items ask for, and counts their folders, on a pool of poolSize
 * workers. Requests wait in queue, newest last; each worker takes requests until the queue is
 * empty. A finished item gets flag 4 and its view shows the picture or the count, if the view
 * still shows that item; otherwise the grid binds the item's own view again, where it shows it.
 */
public final class ThumbScheduler {
    public static final int poolSize = Math.max(2, Math.min(4, Runtime.getRuntime().availableProcessors()));
    /**
     * Longest side of a thumbnail, in pixels.
     */
    public static final int THUMB_SIZE = 256;

    public final LinkedBlockingDeque queue = new LinkedBlockingDeque();
    public final AtomicInteger activeWorkers = new AtomicInteger();
    public final AtomicBoolean idle = new AtomicBoolean(true);
    public final AtomicBoolean stopped = new AtomicBoolean(false);
    public ExecutorService mainPool;
    public ExecutorService secondaryPool;
    public CipherSpec3 spec;
    public final Runnable worker = this::drainQueue;
    /** The thumbnails made so far, by path; the 200 used last are kept. */
    public final android.util.LruCache<String, Bitmap> cache = new android.util.LruCache<>(200);

    /**
     * Shows the thumbnail made before for the item's path on the view at once; true when there
     * was one. The modes change nothing here.
     */
    /** Drops the thumbnail saved on disk for the entry with the id, so the next load makes it anew. */
    public final void invalidate(long id) {
        UsbHelper.getInstance().removeThumbnail("" + id);
    }

    public final boolean applyCached(FileInfo item, GridItemView view, boolean thumbnailMode, boolean detailMode) {
        Bitmap bitmap = item.path == null ? null : cache.get(item.path);
        if (bitmap == null || bitmap.isRecycled()) {
            return false;
        }
        view.setIcon(new BitmapDrawable(view.getResources(), bitmap));
        return true;
    }

    /** Same as {@link #applyCached}. */
    public final boolean load(FileInfo item, GridItemView view, boolean thumbnailMode, boolean detailMode) { return applyCached(item, view, thumbnailMode, detailMode); }

    public final void drainQueue() {
        activeWorkers.incrementAndGet();
        try {
            ThumbRequest request;
            while (!stopped.get() && (request = (ThumbRequest) queue.pollLast()) != null) {
                load(request);
            }
        } finally {
            if (activeWorkers.decrementAndGet() == 0 && queue.isEmpty()) {
                idle.set(true);
            }
        }
    }

    /**
     * Decodes a small picture of a local image or video and hands it to the view.
     */
    public final void load(ThumbRequest request) {
        FileInfo item = request.item;
        Bitmap bitmap = null;
        try {
            String path = item.path;
            String ext = item.extension == null ? "" : item.extension.toLowerCase(Locale.ROOT);
            if (item.directory) {
                // A folder's size becomes the count of its entries, which its label shows.
                item.size = item.listChildren().size();
            } else if (path != null && path.startsWith("/")) {
                if (ext.matches("jpe?g|png|gif|webp|bmp|heic|heif")) {
                    BitmapFactory.Options bounds = new BitmapFactory.Options();
                    bounds.inJustDecodeBounds = true;
                    BitmapFactory.decodeFile(path, bounds);
                    BitmapFactory.Options options = new BitmapFactory.Options();
                    options.inSampleSize = 1;
                    while (Math.max(bounds.outWidth, bounds.outHeight) / (options.inSampleSize * 2) >= THUMB_SIZE) {
                        options.inSampleSize *= 2;
                    }
                    bitmap = BitmapFactory.decodeFile(path, options);
                } else if (ext.matches("mp4|mkv|webm|3gp|avi|mov|m4v|ts")) {
                    bitmap = ThumbnailUtils.createVideoThumbnail(path, MediaStore.Images.Thumbnails.MINI_KIND);
                }
            }
        } catch (Throwable th) {
            AppLog.debugTagged("THUMB", String.valueOf(th));
        } finally {
            item.flags = (item.flags & ~2) | 4;
        }
        final Bitmap result = bitmap;
        if (result != null) {
            cache.put(item.path, result);
        }
        if (item.directory || result != null) {
            GridItemView view = request.view;
            AppContext.handler.post(() -> {
                // A view bound to another item since, or put aside, gets nothing: the rebind of the
                // item's own view reads the count and the cache.
                if (view.detached || view.thumbTag != item.thumbTag) {
                    GridItemHolder holder = (GridItemHolder) RecyclerListView.holderOf(view);
                    int position = holder == null ? -1 : holder.owner.getItemPosition(item);
                    if (position >= 0) {
                        holder.owner.holderPool.notifyItemChanged(position);
                    }
                    return;
                }
                if (item.directory) {
                    GridBase.setSizeLabel(view, item, false);
                }
                if (result != null) {
                    view.setIcon(new BitmapDrawable(view.getResources(), result));
                }
            });
        }
    }
}
