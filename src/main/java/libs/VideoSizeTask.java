package libs;

import com.fenbemex.activities.PlayerActivity;

/**
 * Fits the video view to a newly reported video size.
 */
public final class VideoSizeTask implements Runnable {
    public final ResolvedActivity ui;
    public final int width;
    public final int height;

    public VideoSizeTask(ResolvedActivity ui, int width, int height) {
        this.ui = ui;
        this.width = width;
        this.height = height;
    }

    @Override
    public final void run() {
        PlayerActivity activity = (PlayerActivity) ui.activity;
        if (activity != null && width > 0 && height > 0) {
            activity.updateVideoSize();
        }
    }
}
