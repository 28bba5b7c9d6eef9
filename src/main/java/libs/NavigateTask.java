/*
 * Runs a queue navigation on a PlaybackController. Mode 0 wraps the requested index into the queue
 * and refreshes the media session before playing. Any other mode uses the index as given.
 */
package libs;

import java.util.ArrayList;

public final class NavigateTask implements Runnable {
    public final byte mode;
    public final PlaybackController owner;
    public final int index;

    public NavigateTask(PlaybackController playbackController, int index, byte mode) {
        this.mode = mode;
        this.owner = playbackController;
        this.index = index;
    }

    @Override
    public final void run() {
        int i = this.index;
        PlaybackController playbackController = this.owner;
        switch (this.mode) {
            case 0:
                ArrayList arrayList = playbackController.queue;
                if (playbackController.currentItem != null) {
                    int size;
                    // Wraps the index: in a queue of 5, index 5 becomes 0 and index -1 becomes 4.
                    // It applies only when an item is current; otherwise the index is not changed
                    // at all.
                    if (i >= arrayList.size()) {
                        i = 0;
                    }
                    if (i < 0) {
                        size = arrayList.size() - 1;
                    } else {
                        size = i;
                    }
                    playbackController.setCurrentIndex(size);
                }
                // The playback state is reported with code 11 at position 0 only when a media
                // session exists.
                if (playbackController.hasMediaSession()) {
                    playbackController.updatePlaybackState(11, 0L);
                }
                playbackController.play(0L);
                return;
            default:
                // The index is not checked here, so the caller must pass one inside the queue.
                playbackController.setCurrentIndex(i);
                playbackController.play(0L);
                return;
        }
    }
}
