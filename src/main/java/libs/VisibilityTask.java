/*
 * Applied as a single step: when a MediaSource instance exists, the controller is paused and a
 * PlaybackTask for the current item's file and stored position starts on a new
 * InterruptibleThread. Then the player's video view, if present, is shown or hidden.
 */
package libs;

import com.fenbemex.activities.PlayerActivity;

public final class VisibilityTask implements Runnable {
    public final PlaybackController playbackController;

    public final boolean hidden;
    public final long position;

    public VisibilityTask(PlaybackController playbackController, long j, boolean z) {
        this.playbackController = playbackController;
        this.position = j;
        this.hidden = z;
    }

    @Override
    public final void run() {
        MediaSource jangoSession = MediaSource.getInstance();
        if (jangoSession != null) {
            PlaybackController controller = this.playbackController;
            controller.pause(false);
            new InterruptibleThread(new PlaybackTask(jangoSession, false, controller.currentItem.file, this.position, null)).start();
        }
        ResolvedActivity activity = this.playbackController.viewHolder;
        if (activity != null) {
            android.view.View videoView = ((PlayerActivity) activity.activity).videoView;
            if (videoView != null) {
                // Uses Android's View.GONE (8) when hidden and View.VISIBLE (0) otherwise.
                videoView.setVisibility(this.hidden ? 8 : 0);
            }
        }
    }
}
