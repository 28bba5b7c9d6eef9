/*
 * Handles a pick from a three-entry action list for one locale, url, shown at position in
 * dialogHost's list. Pick 0 edits the language, pick 1 opens the locale folder in a browser, and
 * pick 2 deletes the locale files and drops the row. Any other index only dismisses. The dialog is
 * dismissed after every pick except a failed delete, which shows a failure toast and returns. The
 * handler is synchronized on this instance.
 */
package libs;

import android.view.View;

import com.fenbemex.AppImpl;
import com.fenbemex.activities.PreferenceActivity;

public final class PreferenceItemAction extends BufferHelper {
    public final PreferenceActivity activity;
    public final ListAlertDialog dialogHost;
    public final int position;
    public final String url;

    public PreferenceItemAction(PreferenceActivity activity, String str, ListAlertDialog listAlertDialog, int i) {
        this.activity = activity;
        this.url = str;
        this.dialogHost = listAlertDialog;
        this.position = i;
    }

    @Override
    public final synchronized void onItemClick(View view, int i) {
        if (i == 0) {
            PreferenceActivity.editLanguage(this.activity, this.url);
        } else if (i == 1) {
            FileInfo fileInfo = SdStorage.getFileInfo(ResHelper.getLocaleDir(this.url));
            PreferenceActivity.browseFolder(this.activity, fileInfo);
        } else if (i == 2) {
            if (!ResHelper.removeLocaleFiles(this.url)) {
                Toaster.show(StringResourceIds.failed);
                return;
            }
            // Removal by the stored position relies on the list not having changed since this
            // action was built. refresh then redraws the shortened list.
            this.dialogHost.listView.getInputAdapter().items.remove(this.position);
            this.dialogHost.refresh();
            // If the deleted locale was the active language, compared case-insensitively, the app
            // falls back to en, reloads the activity and closes the dialog.
            if (this.url.equalsIgnoreCase(AppImpl.preferences.getLanguage())) {
                PreferenceActivity.setLanguage("en");
                this.activity.reload();
                this.dialogHost.dismiss();
            }
        }
        this.dialogHost.dismiss();
    }
}
