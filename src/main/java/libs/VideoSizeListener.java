package libs;

import android.media.MediaPlayer;

/**
 * Reports the video size of a MediaPlayer to the player's callbacks.
 */
public final class VideoSizeListener implements MediaPlayer.OnVideoSizeChangedListener {
    public final Player player;

    public VideoSizeListener(Player player) {
        this.player = player;
    }

    @Override
    public final void onVideoSizeChanged(MediaPlayer mediaPlayer, int width, int height) {
        player.callbacks.onVideoSizeChanged(width, height);
    }
}
