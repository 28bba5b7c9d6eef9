package libs;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.view.View;

import com.fenbemex.AppImpl;

/**
 * The long-press menu of an app in the open-with list: row 0 pins or unpins the app for this kind
 * of file, row 1 opens the system's app info. Pinned apps are kept as a list of class names, one
 * a line, in the custom key "PINNED_" plus the pin key (the mime type when there is none); the
 * open-with list is closed after a change so that it is built again in the new order.
 */
public final class PinMenuListener extends BufferHelper {
    public final boolean pinned;
    public final String mimeType;
    public final String pinnedKey;
    public final ActivityInfo activityInfo;
    public final ListAlertDialog options;
    public final int position;
    public final ResolvedActivity resolveItem;
    public final Activity activity;

    public PinMenuListener(boolean pinned, String mimeType, String pinnedKey, ActivityInfo activityInfo, ListAlertDialog options, int position, ResolvedActivity resolveItem, Activity activity) {
        this.pinned = pinned;
        this.mimeType = mimeType;
        this.pinnedKey = pinnedKey;
        this.activityInfo = activityInfo;
        this.options = options;
        this.position = position;
        this.resolveItem = resolveItem;
        this.activity = activity;
    }

    /** The custom key that holds the pinned class names for a pin key or mime type. */
    public static String pinKey(String mimeType, String pinnedKey) {
        return "PINNED_" + (StringUtils2.isEmpty(pinnedKey) ? mimeType : pinnedKey);
    }

    @Override
    public final void onSelect(View view, int row) {
        if (row == 1) {
            PackageHelper.openAppDetails(activity, activityInfo.packageName);
            return;
        }
        String key = pinKey(mimeType, pinnedKey);
        String current = AppImpl.preferences.getCustomKey(key, "");
        StringBuilder names = new StringBuilder();
        for (String name : current.split("\n")) {
            // Unpinning drops the app's line; pinning first drops a stale copy of it.
            if (!name.isEmpty() && !name.equals(activityInfo.name)) {
                names.append(name).append('\n');
            }
        }
        if (!pinned) {
            names.append(activityInfo.name).append('\n');
        }
        AppImpl.preferences.setCustomKey(key, names.toString());
        Toaster.show(StringResourceIds.done);
        options.dismiss();
    }
}
