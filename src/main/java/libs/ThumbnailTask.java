package libs;

import android.graphics.Bitmap;
import android.os.Process;

import com.fenbemex.AppImpl;

import java.io.InputStream;

/**
 * Decodes one thumbnail off the UI thread, caches it under key, and pushes it to the view when
 * that view can take it. Kind 12 instead writes a thumbnail into the disk cache: the bitmap
 * compressed as the options say, its bytes XORed with the file system's thumbnail key when it has
 * one (as EncodedFileInputStream reads them back).
 */
public final class ThumbnailTask implements Runnable, ProvidedValue.Writer {
    public final FileInfo item;
    public final ThumbHost view;
    public final String path;
    public final long key;
    public final int size;
    public final WorkerLoop cache;
    /** Kind 12: the bitmap to store, how to compress it, and the key it is encoded with. */
    public final Bitmap bitmap;
    public final OptionValues options;
    public final String encodeKey;
    public final byte kind;

    public ThumbnailTask(
            WorkerLoop cache, String path, FileInfo item, int size, long key, ThumbHost view) {
        this.cache = cache;
        this.path = path;
        this.item = item;
        this.size = size;
        this.key = key;
        this.view = view;
        this.bitmap = null;
        this.options = null;
        this.encodeKey = null;
        this.kind = 0;
    }

    /** Kind 12: writes bitmap into the disk cache, encoded with encodeKey when it is not empty. */
    public ThumbnailTask(String encodeKey, Bitmap bitmap, OptionValues options, byte kind) {
        this.cache = null;
        this.path = null;
        this.item = null;
        this.size = 0;
        this.key = 0L;
        this.view = null;
        this.bitmap = bitmap;
        this.options = options;
        this.encodeKey = encodeKey;
        this.kind = kind;
    }

    /** Kind 12: the compressed bitmap into file; false when it could not be written. */
    @Override
    public boolean write(java.io.File file) {
        try {
            java.io.OutputStream out = new java.io.BufferedOutputStream(new java.io.FileOutputStream(file));
            if (!StringUtils2.isEmpty(this.encodeKey)) {
                final byte[] keyBytes = this.encodeKey.getBytes(java.nio.charset.StandardCharsets.UTF_8);
                out = new java.io.FilterOutputStream(out) {
                    long position;

                    @Override
                    public void write(int b) throws java.io.IOException {
                        super.out.write(b ^ keyBytes[(int) (position++ % keyBytes.length)]);
                    }
                };
            }
            try {
                return CharStringBase.compress(this.bitmap, out, this.options);
            } finally {
                out.close();
            }
        } catch (java.io.IOException e) {
            AppLog.errorTagged("ThumbnailTask", StringUtils2.stackTraceOf(e));
            return false;
        }
    }

    @Override
    public void run() {

        WorkerLoop cache = this.cache;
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
                cache.cacheInMemory(key, bm);
                if (ImageUtils.isInvalid(cachedBmp)) {
                    return;
                }

                // The view is only touched when the loop has a listener and the grid item is not
                // detached.
                if (cache.listener != null && !((GridItemView) view.getView()).detached) {
                    view.setThumbnail(ViewUtils.toDrawable(cachedBmp), false);
                    GridBase.refresh(view);
                }

                final DecodeOptions async = new DecodeOptions();
                WorkerLoop.storeToDisk(bm, "" + key, async, false, null);
            }

        } catch (final Throwable e) {
        } finally {
            // Every error is swallowed, and the stream is always closed.
            IoUtils.closeQuietly(is);
        }
    }
}
