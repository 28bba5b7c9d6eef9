/*
 * Bridges callbacks from a media engine to the Player stored in player, updating its state,
 * duration, seek and playing fields and forwarding events to that Player's mediaListener. Every
 * callback casts player to Player, so it must hold one before any callback arrives. A pending seek
 * position is kept on the Player, applied once a duration is known, and cleared so it runs at most
 * once per setting. Width and height remember the last reported video size.
 */
package libs;

import android.media.MediaPlayer;

import com.fenbemex.addons.Codecs$MediaListener;

public final class PlayerListener implements Codecs$MediaListener {
    public int width;
    public int height;
    public Object player;

    public PlayerListener() {
        this.player = null;
        this.width = 0;
        this.height = 0;
    }

    /**
     * kind has no effect: both branches set player to a new 256-slot array of listeners and leave
     * both sizes at zero.
     */
    public PlayerListener(byte kind) {
        switch (kind) {
            case 3:
                this.player = new PlayerListener[256];
                this.width = 0;
                this.height = 0;
                return;
            default:
                this.player = new PlayerListener[256];
                this.width = 0;
                this.height = 0;
                return;
        }
    }

    /**
     * value keeps only its low three bits, with zero mapped to 8, so height lies in 1 to 8; e.g.
     * value 16 gives 0 and so 8, and value 13 gives 5.
     */
    public PlayerListener(int width, int value, byte kind) {
        switch (kind) {
            case 3: {
                this.player = null;
                this.width = width;
                value &= 7;
                if (value == 0) {
                    value = 8;
                }
                this.height = value;
                return;
            }
            default: {
                this.player = null;
                this.width = width;
                value &= 7;
                if (value == 0) {
                    value = 8;
                }
                this.height = value;
                return;
            }
        }
    }

    @Override
    public final void onBufferingEnd() {
        // A negative duration means preparation has not been reported yet; the first buffering end
        // refreshes the duration, clamps a still negative one to zero and reports prepared before
        // applying any pending seek.
        if (((Player) this.player).duration < 0) {
            ((Player) this.player).updateDuration();
            if (((Player) this.player).duration < 0) {
                ((Player) this.player).duration = 0;
            }
            ((Player) this.player).mediaListener.onPrepared();
            long seekPosition = ((Player) this.player).pendingSeek;
            if (((Player) this.player).duration > 0 && seekPosition > 0) {
                ((Player) this.player).seekTo(seekPosition);
            }
            ((Player) this.player).pendingSeek = 0;
            // pendingSeek is cleared even when the seek was skipped for a zero duration. Only a
            // seek actually made suppresses this buffering end.
            if (((Player) this.player).duration > 0 && seekPosition > 0) {
                return;
            }
        }
        ((Player) this.player).mediaListener.onBufferingEnd();
    }

    @Override
    public final void onBufferingStart() {
        ((Player) this.player).mediaListener.onBufferingStart();
    }

    @Override
    public final void onCompletion() {
        // A completion before any duration is known becomes an error; otherwise it is handled only
        // while prepared is false, setting state and targetState to 5 and duration back to -1.
        if (((Player) this.player).duration < 0) {
            onError("UNKNOWN");
        } else if (!((Player) this.player).prepared) {
            ((Player) this.player).state = 5;
            ((Player) this.player).targetState = 5;
            ((Player) this.player).playing = false;
            ((Player) this.player).mediaListener.onMediaFinished(false);
            ((Player) this.player).duration = -1;
        }
    }

    @Override
    public final void onError(String str) {
        // prepared acts as a guard, so only the first error after it was cleared is handled; the
        // playing flag is read from whichever engine exists, and a failing query leaves it false.
        if (!((Player) this.player).prepared) {
            ((Player) this.player).prepared = true;
            boolean playing = false;
            if (((Player) this.player).hasActivePlayer()) {
                if (((Player) this.player).codecPlayer != null) {
                    try {
                        playing = ((Boolean) ((Player) this.player).codecPlayer.invokeHiddenMethod("isPlaying", null, null)).booleanValue();
                    } catch (Throwable unused) {
                    }
                } else if (((Player) this.player).mediaPlayer != null) {
                    try {
                        playing = ((Player) this.player).mediaPlayer.isPlaying();
                    } catch (Throwable unused) {
                    }
                }
            }
            ((Player) this.player).playing = playing;
            // NO_DURATION is not reported as an error: duration becomes zero and state is left
            // unchanged.
            if ("NO_DURATION".equalsIgnoreCase(str)) {
                ((Player) this.player).duration = 0;
                return;
            }
            ((Player) this.player).state = -1;
            ((Player) this.player).targetState = -1;
            ((Player) this.player).mediaListener.onError(str);
        }
    }

    @Override
    public final void onEvent(int what, long value, long extra, float floatValue, String text) {
        // Only event 269 is used; it sets seekable from whether value is nonzero.
        if (((what != 269) ? 0 : 1) != 0) {
            ((Player) this.player).seekable = value != 0;
        }
    }

    @Override
    public final void onPaused() {
    }

    @Override
    public final void onPrepared() {
        ((Player) this.player).state = 2;
        // codecPlayer is preferred; with neither engine present the method returns right after
        // setting state to 2, without touching playing or duration.
        if (((Player) this.player).codecPlayer != null) {
            try {
                ((Player) this.player).codecPlayer.invokeHiddenMethod("resume", null, null);
            } catch (Throwable unused) {
            }
        } else {
            MediaPlayer mediaPlayer = ((Player) this.player).mediaPlayer;
            if (mediaPlayer == null) {
                return;
            }
            mediaPlayer.start();
        }
        ((Player) this.player).playing = true;
        ((Player) this.player).updateDuration();
        // A positive duration with a pending seek consumes it; with no duration, a non-seekable
        // stream or any mediaPlayer-backed stream is reported prepared with zero duration and an
        // immediate buffering start and end. Other cases, including a positive duration without a
        // pending seek, fall through to seekTo(1).
        if (((Player) this.player).duration > 0) {
            ((Player) this.player).mediaListener.onPrepared();
            long seekPosition = ((Player) this.player).pendingSeek;
            if (seekPosition > 0) {
                ((Player) this.player).pendingSeek = 0;
                ((Player) this.player).seekTo(seekPosition);
                return;
            }
        } else if (!((Player) this.player).seekable || ((Player) this.player).mediaPlayer != null) {
            ((Player) this.player).seekable = false;
            ((Player) this.player).duration = 0;
            ((Player) this.player).pendingSeek = 0;
            ((Player) this.player).mediaListener.onPrepared();
            ((Player) this.player).mediaListener.onBufferingStart();
            ((Player) this.player).mediaListener.onBufferingEnd();
            return;
        }
        ((Player) this.player).seekTo(1);
    }

    @Override
    public final void onRenderingStarted() {
    }

    @Override
    public final void onResumed() {
    }

    @Override
    public final void onVideoSizeChanged(int width, int height) {
        // The listener hears only real size changes; the seek below is checked on every call.
        if (!(this.width == width && this.height == height)) {
            this.width = width;
            this.height = height;
            ((Player) this.player).mediaListener.onVideoSizeChanged(width, height);
        }
        // pendingSeek is cleared here, so the seek runs once while targetState is 3.
        if ((((Player) this.player).mediaPlayer != null || ((Player) this.player).codecPlayer != null) && ((Player) this.player).targetState == 3) {
            long seekPosition = ((Player) this.player).pendingSeek;
            if (seekPosition > 0) {
                ((Player) this.player).pendingSeek = 0;
                ((Player) this.player).seekTo(seekPosition);
                ((Player) this.player).start();
            }
        }
    }
}
