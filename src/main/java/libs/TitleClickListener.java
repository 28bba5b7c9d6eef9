package libs;

import android.view.View;

import com.fenbemex.activities.PlayerActivity;

/**
 * A tap on the player's title bar scrolls a title too long to fit, and stops it on the next tap.
 */
public final class TitleClickListener implements View.OnClickListener {
    public final PlayerActivity activity;
    public final byte kind;

    public TitleClickListener(PlayerActivity activity, byte kind) {
        this.activity = activity;
        this.kind = kind;
    }

    @Override
    public void onClick(View view) {
        android.widget.TextView title = activity.titleText;
        title.setEllipsize(android.text.TextUtils.TruncateAt.MARQUEE);
        title.setSelected(!title.isSelected());
    }
}
