package libs;

import android.graphics.Bitmap;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * A decoded image (one bitmap, or the frames of an animated one) with a count of its users.
 * When the last user releases it, its bitmaps go back to the pool they came from, so that later
 * decodes can reuse their memory.
 */
public final class BitmapHolder {
    /** The first frame, which is the image itself for still images. */
    public final Bitmap bitmap;
    /** Every frame; one entry for still images. */
    public final Bitmap[] frames;
    /** The pool the bitmaps go back to, or null to recycle them. */
    public final BitmapPool pool;
    /** True once the image was post-processed (for example cropped or rounded). */
    public boolean processed;
    private final AtomicInteger users = new AtomicInteger(1);
    private boolean recycled;

    public BitmapHolder(Bitmap[] frames, BitmapPool pool) {
        this.frames = frames;
        this.bitmap = frames != null && frames.length > 0 ? frames[0] : null;
        this.pool = pool;
    }

    /** Counts one more user; each must call {@link #release()} once. */
    public BitmapHolder acquire() {
        users.incrementAndGet();
        return this;
    }

    /** Drops one user; the last one gives the bitmaps back. */
    public void release() {
        if (users.decrementAndGet() <= 0) {
            recycle();
        }
    }

    /** Gives the bitmaps back to the pool (or recycles them) now, at most once. */
    public void recycle() {
        synchronized (this) {
            if (recycled) {
                return;
            }
            recycled = true;
        }
        if (frames == null) {
            return;
        }
        for (Bitmap frame : frames) {
            if (frame == null || frame.isRecycled()) {
                continue;
            }
            if (pool != null) {
                pool.release(frame);
            } else {
                frame.recycle();
            }
        }
    }

    /** Run on the main thread when a release was posted there: gives the bitmaps back. */
    public void process() {
        recycle();
    }
}
