/*
 * Receives MediaPlayer buffering progress updates and ignores every one of them.
 */
package libs;

import android.media.MediaPlayer;

public final class BufferingListener implements MediaPlayer.OnBufferingUpdateListener {
    @Override
    public final void onBufferingUpdate(MediaPlayer mediaPlayer, int percent) {
    }
}
