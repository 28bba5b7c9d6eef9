/*
 * Reacts to system audio-focus changes by pausing or resuming playback through the shared
 * AppImpl.piHelper controller. A transient or permanent loss pauses playback, sets pausedByFocus
 * and shows the paused icon. A later gain calls next() and restores the icon only while that flag
 * is set.
 */
package libs;

import android.media.AudioManager;

import com.fenbemex.AppImpl;
import com.fenbemex.services.PlayerService;

// Pauses playback when audio focus is lost and resumes it on regaining focus,
// but only if the pause was caused by the focus loss.
public final class AudioFocusHandler implements AudioManager.OnAudioFocusChangeListener {

    public final PlayerService playerService;
    /**
     * Set only by a loss that found a non-null helper, and cleared only by a gain that also finds
     * one; a gain with a null helper leaves it set for a later gain.
     */
    public boolean pausedByFocus;

    public AudioFocusHandler(PlayerService ps) {
        this.playerService = ps;
    }

    @Override
    public final void onAudioFocusChange(int change) {
        // Other focus codes, such as the ducking loss, match no case and change nothing.
        switch (change) {
            case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT:
            case AudioManager.AUDIOFOCUS_LOSS: {
                // Pause
                PlaybackController helper = AppImpl.piHelper;
                if (helper != null) {
                    helper.pause(true);
                    pausedByFocus = true;
                    playerService.updatePauseIcon(true);
                }
                break;
            }

            case AudioManager.AUDIOFOCUS_GAIN: {
                // Resume
                if (pausedByFocus) {
                    PlaybackController helper = AppImpl.piHelper;
                    if (helper != null) {
                        pausedByFocus = false;
                        helper.next();
                        playerService.updatePauseIcon(false);
                    }
                }
                break;
            }
        }
    }
}
