package libs;

import android.media.MediaPlayer;

/**
 * Turns MediaPlayer info events into the player's buffering and rendering callbacks.
 */
public final class InfoListener implements MediaPlayer.OnInfoListener {
    public final Player player;

    public InfoListener(Player player) {
        this.player = player;
    }

    /**
     * Handles MEDIA_INFO_BUFFERING_START, MEDIA_INFO_BUFFERING_END and
     * MEDIA_INFO_VIDEO_RENDERING_START; other events are left to the player.
     */
    @Override
    public final boolean onInfo(MediaPlayer mediaPlayer, int what, int extra) {
        switch (what) {
            case MediaPlayer.MEDIA_INFO_BUFFERING_START:
                player.callbacks.onBufferingStart();
                return true;
            case MediaPlayer.MEDIA_INFO_BUFFERING_END:
                player.callbacks.onBufferingEnd();
                return true;
            case MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START:
                player.callbacks.onRenderingStarted();
                return true;
            default:
                return false;
        }
    }
}
