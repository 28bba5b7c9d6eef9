package libs;

import android.widget.PopupWindow;

import com.fenbemex.activities.BaseActivity;
import com.fenbemex.activities.ToolbarActivity;

public final class ToolbarPopupListener implements PopupWindow.OnDismissListener {
    public final byte action;
    /** The screen whose popup this listens to; the editors' page screens have no bar to show. */
    public final BaseActivity owner;

    public ToolbarPopupListener(BaseActivity owner, byte action) {
        this.action = action;
        this.owner = owner;
    }

    @Override
    public final void onDismiss() {
        if (!(this.owner instanceof ToolbarActivity)) {
            return;
        }
        ToolbarActivity activity = (ToolbarActivity) this.owner;
        switch (this.action) {
            case 0:
                if (activity.barAnimator != null) {
                    activity.handler.removeCallbacks(activity.autoHideTask);
                    if (activity.barAnimator != null) {
                        activity.barAnimator.cancel();
                    }

                    if (activity.rootContainer.getVisibility() != 0) {
                        activity.rootContainer.setVisibility(0);
                    }
                }
                break;
            default:
                if (activity.barAnimator != null) {
                    activity.showBarTemporarily();
                }
        }

    }
}
