/*
 * Passes playback engine callbacks for one PlaybackController to its UI and media session. UI
 * updates are posted as tasks to the handler of the controller's viewHolder, and only when a
 * viewHolder exists. onCompletion and onError both end in onMediaFinished. onMediaFinished posts a
 * final UI task, stops any proxy server, and then restarts or ends playback depending on loopMode,
 * the error flag and queue size. Before that, onError records the failing item's index and reports
 * an error playback state.
 */
package libs;

import android.media.session.PlaybackState;
import android.os.Handler;

import com.fenbemex.AppImpl;
import com.fenbemex.activities.PlayerActivity;
import com.fenbemex.addons.Codecs$MediaListener;

public final class PlayerMediaListener implements Codecs$MediaListener {

    public final PlaybackController player;

    public PlayerMediaListener(PlaybackController player) {
        this.player = player;
    }

    @Override
    public void onBufferingStart() {
        ResolvedActivity ui = player.viewHolder;
        if (ui != null) {
            ui.buffering = true;
            ((Handler) ui.handler).post(new PlayerUiTask(ui, (byte) 5));
            if (player.hasMediaSession()) {
                player.updatePlaybackState(PlaybackState.STATE_BUFFERING, player.getPosition());
            }
        }
    }

    @Override
    public void onBufferingEnd() {
        // Any speed other than 1.0 is applied to the player again each time buffering ends.
        float speed = player.speed;
        if (speed != 1.0F) {
            player.setSpeed(speed);
        }

        ResolvedActivity ui = player.viewHolder;
        if (ui != null) {
            Handler handler = (Handler) ui.handler;
            // Acts only if onBufferingStart set the flag, so an end without a start changes
            // nothing. The second UI task runs 350 ms after the first.
            if (ui.buffering) {
                ui.buffering = false;
                ((PlayerActivity) ui.activity).updateControls();
                handler.post(new PlayerUiTask(ui, (byte) 7));
                handler.postDelayed(new PlayerUiTask(ui, (byte) 8), 350L);
            }
        }
    }

    public void onMediaFinished(boolean afterError) {
        ResolvedActivity ui = player.viewHolder;
        if (ui != null) {
            ((Handler) ui.handler).post(new PlayerUiTask(ui, (byte) 4));
        }
        LocalServer proxyServer = player.proxyServer;
        if (proxyServer != null) {
            proxyServer.stopServer();
        }

        // Nothing restarts when stopPending is set, or when an error ended a queue of exactly one
        // item.
        if (((!afterError) || (player.queue.size() != 1)) && (!player.stopPending)) {
            int repeatMode = player.loopMode;
            // Mode 1 repeats only after a normal completion and only while the queue still holds
            // an item; otherwise playback ends here.
            if (repeatMode == 1) {
                if (!afterError) {
                    if (!player.queue.isEmpty()) {
                        new InterruptibleThread(new PlaybackAction(player, (byte) 3)).start();
                        return;
                    }
                }
            } else if (repeatMode == 2) {
                // Mode 2 restarts playback even after an error, waiting one second first. An
                // interrupted sleep is ignored, and playback still starts.
                if (afterError) {
                    try {
                        Thread.sleep(1000L);
                    } catch (Throwable th) {
                        // ignored
                    }

                }

                player.startPlaybackAsync(true);
            }
        }
    }


    @Override
    public void onCompletion() {
        onMediaFinished(false);
    }

    @Override
    public void onPrepared() {
        ResolvedActivity ui = player.viewHolder;
        if (ui != null) {
            ((PlayerActivity) ui.activity).updateControls();
            ((Handler) ui.handler).post(new PlayerUiTask(ui, (byte) 1));
        }

        // Further work after preparation runs on a new interruptible thread, not on the callback's
        // thread.
        new InterruptibleThread(new PlayerTask2(this, (byte) 21)).start();
    }

    @Override
    public void onVideoSizeChanged(int width, int height) {
        ResolvedActivity ui = player.viewHolder;
        if (ui != null) {
            PlaybackController current = AppImpl.piHelper;
            // Non-positive sizes are ignored. The size is stored on the global AppImpl.piHelper,
            // which may differ from this listener's player.
            if ((current != null) && (width > 0) && (height > 0)) {
                current.videoWidth = width;
                current.videoHeight = height;
                ((Handler) ui.handler).post(new VideoSizeTask(ui, width, height));
            }
        }
    }

    @Override
    public void onPaused() {
        ResolvedActivity ui = player.viewHolder;
        if (ui != null) {
            ui.showPaused();
        }
    }

    @Override
    public void onResumed() {
        ResolvedActivity ui = player.viewHolder;
        if (ui != null) {
            ui.showResumed();
        }
    }

    @Override
    public void onError(String message) {
        if (player.viewHolder == null) {
            return;
        }

        // True exactly when the onMediaFinished(true) call below will not restart playback,
        // leaving stopPending aside. For example, loopMode 2 with three queued items gives false.
        boolean isSingleItem = (player.queue.size() == 1) || (player.loopMode != 2);

        ResolvedActivity ui = player.viewHolder;
        ((Handler) ui.handler).post(new UiMessageTask(ui, message, isSingleItem, (byte) 7));
        AppInfo currentItem = player.currentItem;
        if (currentItem != null) {
            // Stores the failing item's index in lastItemId before playback is finished.
            player.lastItemId = currentItem.index;
        }

        if (player.hasMediaSession()) {
            player.updatePlaybackState(PlaybackState.STATE_ERROR, 0L);
        }

        onMediaFinished(true);
    }

    @Override
    public void onRenderingStarted() {

    }

    @Override
    public void onEvent(int event, long totalDuration, long totalTime, float fps, String extra) {

    }
}
