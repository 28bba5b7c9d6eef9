package libs;

import android.app.Activity;

/**
 * Speaks state changes through the accessibility service.
 */
public abstract class StateAnnouncer {

    /** Announces "checked" or "unchecked" on the screen in front. */
    public static void announceCheckedState(boolean checked) {
        Activity activity = AppContext.currentActivity;
        if (activity != null && activity.getWindow() != null) {
            activity.getWindow().getDecorView().announceForAccessibility(
                    ResHelper.getString(checked ? StringResourceIds.checked : StringResourceIds.unchecked));
        }
    }
}
