package libs;

import android.media.MediaPlayer;

/**
 * Ends the buffering a seek started; playback that ran before the seek goes on.
 */
public final class SeekCompleteListener implements MediaPlayer.OnSeekCompleteListener {
    public final Player player;
    public final MediaPlayer mediaPlayer;

    public SeekCompleteListener(Player player, MediaPlayer mediaPlayer) {
        this.player = player;
        this.mediaPlayer = mediaPlayer;
    }

    @Override
    public final void onSeekComplete(MediaPlayer mp) {
        // Player.seekTo records in resumed whether playback was running when the seek began.
        if (player.resumed && !mediaPlayer.isPlaying()) {
            try {
                mediaPlayer.start();
                player.playing = true;
            } catch (Throwable e) {
                AppLog.errorTagged("Player", "Resume after seek failed: " + e);
            }
        }
        player.callbacks.onBufferingEnd();
    }
}
