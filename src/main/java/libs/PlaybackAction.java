/*
 * Runs one playback command on a PlaybackController, picked by a byte code so it can be posted as
 * a Runnable: 0 plays, 1 reattaches the session callback and leaves foreground, 2 steps back with
 * wraparound, and any other code clamps the index and plays.
 */
package libs;

import android.media.session.PlaybackState;

import com.fenbemex.activities.PlayerActivity;

import java.util.ArrayList;

public final class PlaybackAction implements Runnable {
    public final PlaybackController player;

    public final byte action;

    public PlaybackAction(PlaybackController player, byte action) {
        this.action = action;
        this.player = player;
    }

    @Override
    public final void run() {
        switch (action) {
            case 0: {
                boolean hwSupported = PlayerActivity.hwSupported;
                player.play(0L);
                break;
            }
            case 1: {
                boolean hwSupported = PlayerActivity.hwSupported;
                // Any failure while touching the session or service is swallowed, so this action
                // never throws to its caller.
                try {
                    if (player.serviceConnection.isConnected()) {
                        if (FeatureFlags.isMediaSessionEnabled() && player.mediaSession != null) player.mediaSession.setCallback(player.mediaCallback);
                        if (player.serviceConnection.isConnected()) player.serviceConnection.service.stopForeground(true);
                    }
                } catch (Throwable ignored) {
                }
                break;
            }
            case 2:
                // Wraps around: at index 0 the previous item is the last in the queue, e.g. index
                // 0 with 5 items gives 4.
                if (player.currentItem != null) player.setCurrentIndex(player.currentItem.index - 1 < 0 ? player.queue.size() - 1 : player.currentItem.index - 1);
                if (player.hasMediaSession()) {
                    player.updatePlaybackState(PlaybackState.STATE_SKIPPING_TO_PREVIOUS, 0L);
                }
                player.play(0L);
                break;
            default:
                ArrayList<AppInfo> localQueue = player.queue;
                // Clamps the index into 0..size-1, e.g. index 7 with 3 items gives 2; an empty
                // queue gives max(0, -1) = 0.
                if (player.currentItem != null) player.setCurrentIndex(Math.max(0, Math.min(player.currentItem.index, localQueue.size() - 1)));
                player.play(0L);
                break;
        }
    }
}
