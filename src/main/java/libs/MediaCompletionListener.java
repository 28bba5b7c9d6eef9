/*
 * Forwards a MediaPlayer completion event to the wrapped player's callbacks, ignoring which
 * MediaPlayer reported it.
 */
package libs;

import android.media.MediaPlayer;

public final class MediaCompletionListener implements MediaPlayer.OnCompletionListener {
    public MediaCompletionListener(Player videoplayer) {
        player = videoplayer;
    }

    @Override
    public final void onCompletion(MediaPlayer mediaplayer) {
        player.callbacks.onCompletion();
    }

    public final Player player;
}
