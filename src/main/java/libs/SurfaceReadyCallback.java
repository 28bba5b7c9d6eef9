/*
 * Starts playback on the activity at the stored position once the surface exists, since video
 * needs a surface before it can render. Surface size changes and destruction are ignored here.
 */
package libs;

import android.view.SurfaceHolder;

import com.fenbemex.activities.PlayerActivity;

public final class SurfaceReadyCallback implements SurfaceHolder.Callback {
    public final PlayerActivity activity;
    public final long position;

    public SurfaceReadyCallback(PlayerActivity activity, long position) {
        super();
        this.activity = activity;
        this.position = position;
    }

    @Override  // android.view.SurfaceHolder$Callback
    public final void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override  // android.view.SurfaceHolder$Callback
    public final void surfaceCreated(SurfaceHolder holder) {
        boolean hwSupported = PlayerActivity.hwSupported;
        // Runs on every surfaceCreated call. If the surface is destroyed and created again,
        // playback restarts from the original position rather than from the current one.
        this.activity.startPlayback(this.position);
    }

    @Override  // android.view.SurfaceHolder$Callback
    public final void surfaceDestroyed(SurfaceHolder holder) {
    }
}
