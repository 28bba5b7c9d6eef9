package libs;

import android.view.View;

import com.fenbemex.AppImpl;
import com.fenbemex.activities.PlayerActivity;

/**
 * "Yes" in the player's delete dialog (kind 1): the file playing is deleted off the UI thread,
 * and the player closes once it is gone.
 */
public final class PlayerConfirmHandler implements View.OnClickListener {
    public final PlayerActivity activity;
    public final byte kind;

    public PlayerConfirmHandler(PlayerActivity activity, byte kind) {
        this.activity = activity;
        this.kind = kind;
    }

    @Override
    public final void onClick(View view) {
        PlaybackController player = AppImpl.piHelper;
        if (player == null || player.currentItem == null || player.currentItem.file == null) {
            return;
        }
        final FileInfo file = player.currentItem.file;
        new InterruptibleThread(() -> {
            final boolean deleted = file.deleteRecursively();
            activity.runOnUiThread(() -> {
                Toaster.show(activity, deleted ? StringResourceIds.done : StringResourceIds.failed, 0, false);
                if (deleted) {
                    activity.finish();
                }
            });
        }).start();
    }
}
