package libs;

import android.graphics.Bitmap;
import android.os.Process;

import com.fenbemex.AppImpl;

import java.io.InputStream;

/**
 * Decodes one thumbnail off the UI thread, caches it under key, and pushes it to the view when
 * that view can take it.
 */
public final class ThumbnailTask implements Runnable {
    public final FileInfo item;
    public final ThumbHost view;
    public final String path;
    public final long key;
    public final int size;
    public final TaskQueue cache;

    public ThumbnailTask(
            TaskQueue cache, String path, FileInfo item, int size, long key, ThumbHost view) {
        this.cache = cache;
        this.path = path;
        this.item = item;
        this.size = size;
        this.key = key;
        this.view = view;
    }

    @Override
    public void run() {

        TaskQueue cache = this.cache;
        String path = this.path;
        FileInfo item = this.item;
        int size = this.size;
        long key = this.key;
        ThumbHost view = this.view;

        // Background priority keeps decoding from competing with the UI thread.
        Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);
        InputStream is = null;
        try {

            // Local paths are opened only outside restricted folders, and remote or cloud paths go
            // through ArchiveWalker. Any other path gets no stream and no thumbnail.
            if (StringUtils2.isUrlLike(path) && !AppImpl.helper.isRestricted(item.getParentPath(), true)) {
                is = SdStorage.openInputStream(new java.io.File(path), 0L);
            } else if (StorageRegistry.isRemoteOrCloud(path)) {
                is = ArchiveWalker.openStream(0L, path);
            }

            final BitmapHolder bm = is != null
                    ? ImageUtils.decodeStream(new DecodeOptions(), is, -1L, 0, 0, size)
                    : null;
            if (bm != null) {
                final Bitmap cachedBmp = bm.bitmap;
                // The result is cached even when the bitmap turns out invalid.
                cache.put(key, bm);
                if (ImageUtils.isInvalid(cachedBmp)) {
                    return;
                }

                // The view is only touched when the cache has a callback and the grid item is not
                // detached.
                if (cache.callback != null && !((GridItemView) view.getView()).detached) {
                    view.setThumbnail(ViewUtils.toDrawable(cachedBmp), false);
                    GridBase.refresh(view);
                }

                final DecodeOptions async = new DecodeOptions();
                TaskQueue.store(bm, "" + key, async, false, null);
            }

        } catch (final Throwable e) {
        } finally {
            // Every error is swallowed, and the stream is always closed.
            IoUtils.closeQuietly(is);
        }
    }
}
