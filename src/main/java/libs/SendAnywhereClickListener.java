package libs;

import android.view.View;
import com.fenbemex.activities.SendAnywhereActivity;
import com.fenbemex.silver.R;

/** The screen's bar buttons: the overflow button opens the options menu, the others close the screen. */
public final class SendAnywhereClickListener implements View.OnClickListener {
    public final SendAnywhereActivity activity;

    public SendAnywhereClickListener(SendAnywhereActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.overflow) {
            activity.openOptionsMenu();
        } else {
            activity.finish();
        }
    }
}
