package libs;

import android.graphics.Point;

import java.io.InputStream;

/**
 * Runs the background image loads of the viewers. While paused, tasks wait on lock; once
 * stopped they give up.
 */
public class ImageLoader {
    public final Object lock = new Object();
    public volatile boolean paused;
    public volatile boolean stopped;

    /** Pauses the loads, or lets them go on and wakes the ones waiting on lock. */
    public void setPaused(boolean paused) {
        this.paused = paused;
        if (!paused) {
            synchronized (lock) {
                lock.notifyAll();
            }
        }
    }

    /**
     * Decodes the image of request at the size it asks for (its full size when it asks for
     * none). key names the result in the caches. Returns null when nothing can be read.
     */
    public static BitmapHolder loadImage(DataSource request, String key) {
        InputStream stream = request.openStream();
        if (stream == null) {
            return null;
        }
        Point size = request.getSize();
        int width = size != null ? size.x : 0;
        int height = size != null ? size.y : 0;
        DecodeRequest decodeRequest = new DecodeRequest();
        decodeRequest.path = request.getPath();
        decodeRequest.cacheId = key;
        return ImageUtils.decodeWith(decodeRequest, stream, request.getLength(), request.getIndex(), width, height,
                ImageUtils.defaultDecodeMode, 0, null);
    }

    /**
     * Decodes the image of source no larger than maxSize (its full size when maxSize is null);
     * the source's path names the result in the caches. Returns null when nothing can be read.
     */
    public static BitmapHolder load(DataSource source, Point maxSize) {
        InputStream stream = source.openStream();
        if (stream == null) {
            return null;
        }
        DecodeRequest decodeRequest = new DecodeRequest();
        decodeRequest.path = source.getPath();
        decodeRequest.cacheId = source.getPath();
        return ImageUtils.decodeWith(decodeRequest, stream, source.getLength(), source.getIndex(),
                maxSize != null ? maxSize.x : 0, maxSize != null ? maxSize.y : 0, ImageUtils.defaultDecodeMode, 0, null);
    }
}
