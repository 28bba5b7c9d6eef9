package libs;

import com.fenbemex.AppImpl;
import com.fenbemex.activities.PlayerActivity;

/**
 * Runs one player UI update chosen by kind. Every case casts owner.activity to PlayerActivity.
 */
public final class PlayerUiTask implements Runnable {
    public final byte kind;
    public final ResolvedActivity owner;

    public PlayerUiTask(ResolvedActivity owner, byte kind) {
        this.kind = kind;
        this.owner = owner;
    }

    @Override
    public final void run() {
        switch (this.kind) {
            case 0: {
                PlayerActivity playerActivity = (PlayerActivity) this.owner.activity;
                playerActivity.playPauseButton.setState(false, false);
                if (playerActivity.playerHolder != null) {
                    playerActivity.playerHolder.setVisibility(0);
                    return;
                }
                return;
            }
            case 1: {
                Logger3.debugFormat("PlayerAct", "LISTEN", "Prepared");
                PlayerActivity playerActivity = (PlayerActivity) this.owner.activity;
                playerActivity.playPauseButton.setState(false, true);
                playerActivity.playPauseButton.setEnabled(true);
                if (playerActivity.restoreFocus) {
                    playerActivity.playPauseButton.requestFocus();
                }
                playerActivity.onMediaPrepared();
                // Audio-only media hides the fit-screen button with INVISIBLE (4) rather than
                // GONE, so the button keeps its layout space. Otherwise it uses VISIBLE (0).
                playerActivity.fitScreenButton.setVisibility(PlayerActivity.isAudioOnly() ? 4 : 0);
                return;
            }
            case 2: {
                PlayerActivity playerActivity = (PlayerActivity) this.owner.activity;
                playerActivity.seekBar.setMax(0);
                playerActivity.seekBar.setProgress(0);
                playerActivity.positionText.setText("00:00");
                return;
            }
            case 3:
                ((PlayerActivity) this.owner.activity).playPauseButton.setState(true, false);
                return;
            case 4: {
                Logger3.debugFormat("PlayerAct", "LISTEN", "Completed");
                PlayerActivity playerActivity = (PlayerActivity) this.owner.activity;
                playerActivity.onMediaCompleted();
                playerActivity.playPauseButton.setLoading(false);
                PlaybackController playbackController = AppImpl.piHelper;
                if (playbackController != null) {
                    JxlDecoder task = playbackController.decoder;
                    if (task != null) {
                        // The transport-state notifier starts on its own thread, so this UI
                        // callback does not wait for it.
                        new InterruptibleThread(new LastChangeNotifier(task, (byte) 0)).start();
                    }
                    // This moves the position to the full duration before any reset below.
                    playerActivity.updatePosition(playbackController.getDuration());
                    // Only repeat mode 0 ends playback here: the play button is reset,
                    // stopPending is set, and kind 2 clears the seek bar 50 ms later. Other
                    // repeat modes leave the state to the controller.
                    if (playbackController.loopMode == 0) {
                        playerActivity.playPauseButton.setState(true, true);
                        playbackController.stopPending = true;
                        playerActivity.handler.postDelayed(new PlayerUiTask(this.owner, (byte) 2), 50L);
                        return;
                    }
                    return;
                }
                return;
            }
            case 5:
                this.owner.getClass();
                Logger3.debugFormat("PlayerAct", "LISTEN", "Buffer start");
                ((PlayerActivity) this.owner.activity).playPauseButton.setLoading(true);
                return;
            case 6: {
                PlayerActivity playerActivity = (PlayerActivity) this.owner.activity;
                playerActivity.loadMediaInfo();
                return;
            }
            case 7:
                this.owner.getClass();
                Logger3.debugFormat("PlayerAct", "LISTEN", "Buffer end");
                ((PlayerActivity) this.owner.activity).playPauseButton.setLoading(false);
                return;
            // This is case 0 without the play-button change. Every kind not listed lands here.
            default: {
                PlayerActivity playerActivity = (PlayerActivity) this.owner.activity;
                if (playerActivity.playerHolder != null) {
                    playerActivity.playerHolder.setVisibility(0);
                    return;
                }
                return;
            }
        }
    }
}
