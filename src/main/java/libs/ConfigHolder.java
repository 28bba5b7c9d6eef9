package libs;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.fenbemex.activities.TextEditorActivity;

/**
 * A link action over an activity and a target: kind 4 starts the target intent (an app's launch
 * intent), kind 5 opens the AndroidManifest.xml inside the target APK in the text editor; kinds
 * 4 and 5 ignore the argument array. Kind 6, the end of a duplicates search, lists what the search
 * (its id the first argument) found in the target BookmarksDrawer's grid.
 */
public final class ConfigHolder implements Action3 {
    public final byte kind;
    public final Activity activity;
    public final java.lang.Object target;

    public ConfigHolder(final Activity activity, final java.lang.Object target, final byte kind) {
        this.kind = kind;
        this.activity = activity;
        this.target = target;
    }

    @Override
    public final boolean call(final java.lang.Object... args) {
        try {
            switch (this.kind) {
                case 4:
                    this.activity.startActivity((Intent) this.target);
                    return true;
                case 6: {
                    // A duplicates search ended: its finds are listed under the search's id (the
                    // searched folder), in the grid shown.
                    final BookmarksDrawer drawer = (BookmarksDrawer) this.target;
                    final java.lang.String path = StringUtils2.format(MediaHelper.getString(MediaHelper.DUPLICATES), args[0]);
                    this.activity.runOnUiThread(() -> drawer.openPath(path, true, null, true, false));
                    return true;
                }
                default: {
                    FileInfo apk = (FileInfo) this.target;
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(apk.path + "/AndroidManifest.xml"),
                            this.activity, TextEditorActivity.class);
                    this.activity.startActivity(intent);
                    return true;
                }
            }
        } catch (Throwable t) {
            // A failure shows a toast, and the link still counts as handled.
            Toaster.show(this.activity, StringResourceIds.failed, 0, false);
            return true;
        }
    }
}
