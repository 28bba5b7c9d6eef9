package libs;

import android.app.Activity;

/**
 * What a screen does once a dialog that it was opened for closed without a choice.
 */
public final class ActivityActions {

    private ActivityActions() {
    }

    /**
     * Closes the screen when it only existed to show that dialog (finish set); else it stays.
     */
    public static void apply(Activity activity, boolean finish) {
        if (finish && activity != null && !activity.isFinishing()) {
            activity.finish();
        }
    }
}
