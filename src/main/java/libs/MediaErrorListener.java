package libs;

import android.media.MediaPlayer;

/**
 * Turns MediaPlayer errors into the player's error callback, with the error and its detail
 * code as the message.
 */
public final class MediaErrorListener implements MediaPlayer.OnErrorListener {
    public final Player player;

    public MediaErrorListener(Player player) {
        this.player = player;
    }

    /** Always handled, so the MediaPlayer does not also report a completion. */
    @Override
    public final boolean onError(MediaPlayer mediaPlayer, int what, int extra) {
        String kind = what == MediaPlayer.MEDIA_ERROR_SERVER_DIED ? "SERVER_DIED" : "UNKNOWN";
        player.callbacks.onError(kind + " (" + extra + ")");
        return true;
    }
}
