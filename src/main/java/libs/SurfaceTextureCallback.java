package libs;

import android.graphics.SurfaceTexture;
import android.view.TextureView;

import com.fenbemex.activities.PlayerActivity;

/**
 * Starts playback at the given position once the video texture exists.
 */
public final class SurfaceTextureCallback implements TextureView.SurfaceTextureListener {
    public final PlayerActivity activity;
    public final long position;

    public SurfaceTextureCallback(PlayerActivity activity, long position) {
        this.activity = activity;
        this.position = position;
    }

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
        activity.startPlayback(position);
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {
        activity.setVideoSize(activity.playerHolder.getWidth(), activity.playerHolder.getHeight());
    }

    /**
     * The view releases the texture; the player drops its surface on its own.
     */
    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
        return true;
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture surface) {
        // A new frame needs no work here.
    }
}
