package libs;

import android.view.View;

import com.fenbemex.activities.PlayerActivity;

/**
 * Long presses on the player's previous and next buttons rewind and forward 15 seconds.
 */
public final class ButtonLongClick implements View.OnLongClickListener {
    public final PlayerActivity activity;
    public final byte kind;

    public ButtonLongClick(PlayerActivity activity, byte kind) {
        this.activity = activity;
        this.kind = kind;
    }

    @Override
    public boolean onLongClick(View view) {
        activity.skipBy(15000, view == activity.nextButton);
        return true;
    }
}
