package libs;

import android.view.MotionEvent;
import android.view.View;
import com.fenbemex.activities.FontViewerActivity;

/** A touch on the font list closes the screen's open overflow menu; the touch goes on to the list. */
public final class FontListTouchListener implements View.OnTouchListener {
    public final FontViewerActivity activity;

    public FontListTouchListener(FontViewerActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN && activity.popupMenu != null
                && activity.popupMenu.isShowing()) {
            activity.popupMenu.dismiss();
        }
        return false;
    }
}
