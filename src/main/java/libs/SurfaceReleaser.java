package libs;

import android.view.Surface;

/**
 * Releases a video surface off the UI thread. The kind tells the call sites apart: 0 on stop, 1
 * and 2 when a surface is replaced or dropped, 3 on release.
 */
public final class SurfaceReleaser implements Runnable {
    public final Surface surface;
    public final byte kind;

    public SurfaceReleaser(Surface surface, byte kind) {
        this.surface = surface;
        this.kind = kind;
    }

    @Override
    public final void run() {
        try {
            surface.release();
        } catch (Throwable e) {
            AppLog.errorTagged("Player", "Surface release (" + kind + ") failed: " + e);
        }
    }
}
