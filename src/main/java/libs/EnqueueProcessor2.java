package libs;

import com.fenbemex.AppImpl;
import com.fenbemex.activities.PlayerActivity;

import android.view.View;

import java.util.ArrayList;

/**
 * A row picked in the player's playlist dialog (kind 5): playback moves to that queue item. The
 * dialog stays open, so the list can be reordered further.
 */
public final class EnqueueProcessor2 extends BufferHelper {
    public final PlayerActivity activity;
    public final ArrayList items;
    public final ArrayList queue;
    public final ListAlertDialog dialog;
    public final byte kind;

    public EnqueueProcessor2(PlayerActivity activity, ArrayList items, ArrayList queue, ListAlertDialog dialog, byte kind) {
        this.activity = activity;
        this.items = items;
        this.queue = queue;
        this.dialog = dialog;
        this.kind = kind;
    }

    @Override
    public void onOptionSelected(View view, int position) {
        PlaybackController player = AppImpl.piHelper;
        if (player == null) {
            return;
        }
        // Each row's id is its queue index.
        int index = ((MenuItem2) items.get(position)).id;
        synchronized (queue) {
            if (index < 0 || index >= queue.size()) {
                return;
            }
        }
        player.setCurrentIndex(index);
        player.play(0L);
    }
}
