/*
 * Turns media-session callbacks into calls on a playback controller. Play and pause go to the
 * bound player service once the controller is initialized, or else are posted to the view holder's
 * handler as a flagged runnable. Seeks, skips and stop are passed to controller methods, and one
 * custom action stops the player service.
 */
package libs;

import android.media.session.MediaSession;
import android.os.Handler;
import android.os.ResultReceiver;

import com.fenbemex.services.PlayerService;

public final class PlayerMediaCallback extends MediaSession.Callback {
    public final PlaybackController controller;

    public PlayerMediaCallback(final PlaybackController controller) {
        this.controller = controller;
    }

    @Override
    public final void onCommand(final java.lang.String str, final android.os.Bundle bundle, final ResultReceiver resultReceiver) {
        AppLog.debugFormat("Player", "CMD", str);
    }

    @Override
    public final void onCustomAction(final java.lang.String anObject, final android.os.Bundle bundle) {
        if (!StringUtils2.isEmpty(anObject)) {
            try {
                // The hash picks a candidate action quickly and equals() confirms it; names that
                // match neither do nothing.
                final int hashCode = anObject.hashCode();
                if (hashCode != 1209665490) {
                    if (hashCode == 1536264918 && anObject.equals("com.fenbemex.ACTION_RATE")) {
                    }
                } else if (anObject.equals("com.fenbemex.ACTION_STOP_NOTIFICATION")) {
                    // The service is only there while the connection is bound, hence the null
                    // check.
                    final PlayerService playerService = (PlayerService) this.controller.serviceConnection.service;
                    if (playerService != null) {
                        playerService.stopPlayer();
                    }
                }
            } catch (Throwable t) {
            }
        }
    }

    @Override
    public final void onFastForward() {
        // Jumps 15000 ms ahead, capped at the duration: at 58000 of 60000 it seeks to 60000.
        this.onSeekTo(Math.min(this.controller.getDuration(), this.controller.getPosition() + 15000L));
    }

    @Override
    public final void onPause() {
        // Before initialization the request is queued on the view holder's handler instead; with
        // neither a connected service nor a view holder it is dropped.
        if (this.controller.initialized) {
            // togglePause(true) pauses, and onPlay passes false to resume.
            if (this.controller.serviceConnection.isConnected()) {
                ((PlayerService) this.controller.serviceConnection.service).togglePause(true);
            }
        } else if (this.controller.viewHolder != null) {
            ((Handler) this.controller.viewHolder.handler).post(new FlagRunnable(this.controller.viewHolder, true, (byte) 11));
        }
    }

    @Override
    public final void onPlay() {
        if (this.controller.initialized) {
            if (this.controller.serviceConnection.isConnected()) {
                ((PlayerService) this.controller.serviceConnection.service).togglePause(false);
            }
        } else if (this.controller.viewHolder != null) {
            ((Handler) this.controller.viewHolder.handler).post(new FlagRunnable(this.controller.viewHolder, false, (byte) 11));
        }
    }

    @Override
    public final void onRewind() {
        // Jumps 5000 ms back, floored at 0: at 3000 it seeks to 0.
        this.onSeekTo(Math.max(0L, this.controller.getPosition() - 5000L));
    }

    @Override
    public final void onSeekTo(final long n) {
        this.controller.seekTo(n);
    }

    @Override
    public final void onSkipToNext() {
        this.controller.startPlaybackAsync(false);
    }

    @Override
    public final void onSkipToPrevious() {
        this.controller.stopAsync();
    }

    @Override
    public final void onStop() {
        this.controller.resume();
    }
}
