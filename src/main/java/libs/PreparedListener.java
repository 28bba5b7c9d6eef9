package libs;

import android.media.MediaPlayer;

/**
 * Reports a prepared MediaPlayer to the player's callbacks.
 */
public final class PreparedListener implements MediaPlayer.OnPreparedListener {
    public final Player player;

    public PreparedListener(Player player) {
        this.player = player;
    }

    @Override
    public final void onPrepared(MediaPlayer mediaPlayer) {
        player.callbacks.onPrepared();
    }
}
