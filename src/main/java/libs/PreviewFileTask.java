package libs;

import android.os.Process;

import java.io.File;
import java.io.InputStream;

/**
 * Loads a picture file that is itself a thumbnail (a folder's ".foldericon", a ".preview") for a
 * view, on a {@link WorkerLoop}'s pool: it is decoded at the view's thumbnail size, kept in the
 * loop's memory cache under the view's key and shown, if the view still shows the same item.
 */
public final class PreviewFileTask implements Runnable {
    public final WorkerLoop loop;
    public final String path;
    public final int orientation;
    public final ThumbHost host;
    /** The file's type, which sets the thumbnail size. */
    public final long type;
    public final long key;
    public final LoadListener listener;

    public PreviewFileTask(WorkerLoop loop, String path, int orientation, ThumbHost host, long type,
                           long key, LoadListener listener) {
        this.loop = loop;
        this.path = path;
        this.orientation = orientation;
        this.host = host;
        this.type = type;
        this.key = key;
        this.listener = listener;
    }

    @Override
    public void run() {
        Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);
        InputStream in = null;
        try {
            // Local files are read directly, remote and cloud ones through ArchiveWalker.
            if (StringUtils2.isUrlLike(path)) {
                in = SdStorage.openInputStream(new File(path), 0L);
            } else if (StorageRegistry.isRemoteOrCloud(path)) {
                in = ArchiveWalker.openStream(0L, path);
            }
            if (in == null) {
                return;
            }
            int[] size = WorkerLoop.getThumbSize(host, type);
            BitmapHolder result = ImageUtils.decodeStream(new DecodeOptions(), in, -1L, size[0], size[1], orientation);
            if (result == null) {
                return;
            }
            // A view rebound to another item meanwhile gets nothing.
            if (host.getKey() != key) {
                result.release();
                return;
            }
            loop.cacheInMemory(key, result);
            if (!ImageUtils.isRecycled(result.bitmap)) {
                if (listener != null) {
                    listener.onLoaded(host);
                }
                if (loop.listener != null) {
                    CipherSpec3.deliver(true, host, result.bitmap, true);
                }
            }
        } catch (Throwable e) {
            AppLog.warn("THUMB_LOADER", StringUtils2.stackTrace(e));
        } finally {
            ByteUtils2.closeStream(in);
        }
    }
}
