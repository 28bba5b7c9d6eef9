package libs;

import android.view.View;
import com.fenbemex.activities.SendAnywhereActivity;

/** The Send button: sends the files the screen was started with. */
public final class SendAnywhereSendListener implements View.OnClickListener {
    public final SendAnywhereActivity activity;

    public SendAnywhereSendListener(SendAnywhereActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.sendSelectedFiles();
    }
}
