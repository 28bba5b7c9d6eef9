/*
 * Handles a choice in a skin's option list: the clicked item's id picks the action, after the list
 * dialog itself is dismissed. Id 1 stores the night skin, 2 imports colors parsed from value into
 * the named skin, 3 opens an export dialog, 4 deletes the saved skin, and 5 restores the backed-up
 * skin. Any other id only closes the list. Several actions also close parentDialog and reload the
 * activity's theme so the change shows at once.
 */
package libs;

import android.content.SharedPreferences;

import com.fenbemex.AppImpl;
import com.fenbemex.activities.PreferenceActivity;

import java.util.ArrayList;

public final class SkinOptionClickListener extends BufferHelper {
    public final PreferenceActivity activity;
    public final ArrayList items;
    public final ListAlertDialog dialog;
    public final ListAlertDialog parentDialog;
    public final boolean nightMode;
    public final java.lang.String skinName;
    /**
     * The text imported for id 2 and the label exported for id 3.
     */
    public final java.lang.Object value;
    public final CharSequence text;
    /**
     * When set, deleting the skin also clears the saved customization and reloads the theme.
     */
    public final boolean applyAll;

    public SkinOptionClickListener(PreferenceActivity activity, ArrayList items, ListAlertDialog dialog,
            ListAlertDialog parentDialog, boolean nightMode, java.lang.String skinName, java.lang.Object value,
            CharSequence text, boolean applyAll) {
        this.activity = activity;
        this.items = items;
        this.dialog = dialog;
        this.parentDialog = parentDialog;
        this.nightMode = nightMode;
        this.skinName = skinName;
        this.value = value;
        this.text = text;
        this.applyAll = applyAll;
    }

    @Override
    public final void onItemClick(android.view.View view, int position) {
        int type = ((MenuItem2) this.items.get(position)).id;
        this.dialog.dismiss();
        java.lang.String skin = "";
        java.lang.String skinName = this.skinName;
        OptionDialog parentDialog = this.parentDialog;
        PreferenceActivity activity = this.activity;
        if (type != 1) {
            java.lang.Object value = this.value;
            if (type != 2) {
                if (type != 3) {
                    if (type != 4) {
                        // Without a backup nothing is restored, and parentDialog stays open.
                        if (type == 5 && SkinManager.backup != null) {
                            boolean updating = PreferenceActivity.updateInProgress;
                            SdStorage.applySkin(SkinManager.getBackup(), false);
                            activity.reloadTheme();
                            parentDialog.dismiss();
                        }
                        return;
                    }
                    AppImpl.preferences.getClass();
                    SharedPreferences.Editor editor = AppSettings.getPreferences("Skins").edit();
                    // Removes the entry keyed by the skin's name from the "Skins" preferences.
                    // commit writes it synchronously.
                    editor.remove(skinName);
                    editor.commit();
                    if (this.applyAll) {
                        boolean updating = PreferenceActivity.updateInProgress;
                        AppImpl.preferences.setSavedCustomized(null);
                        if (!StringUtils.isEmpty(null)) {
                            AppSettings settings = AppImpl.preferences;
                            settings.getClass();
                            java.lang.String skinValue = SkinManager.serialize(null);
                            SharedPreferences.Editor skinEditor = AppSettings.getPreferences("Skins").edit();
                            skinEditor.putString(null, skinValue);
                            skinEditor.commit();
                            settings.unusedList = AppSettings.loadList();
                        }
                        activity.reloadTheme();
                    }
                    parentDialog.dismiss();
                    activity.refreshList();
                    return;
                }
                // String concatenation turns a null value into "null" rather than failing.
                java.lang.String label = "" + value;
                boolean updating = PreferenceActivity.updateInProgress;
                ListAlertDialog listDialog = new ListAlertDialog(activity, ResHelper.getString(StringResourceIds.export), null);
                // The export dialog is made non-cancelable, and parentDialog stays open behind it.
                // The choice goes to a DialogItemListener of kind 6 that carries the label and
                // text.
                listDialog.setItems(new java.lang.String[]{ResHelper.getString(StringResourceIds.clipboard), "mic"}, new DialogItemListener(activity, listDialog, label, this.text, (byte) 6));
                listDialog.setCancelable(false);
                listDialog.show(false);
                return;
            }
            parentDialog.dismiss();
            java.lang.String text = value.toString();
            boolean updating = PreferenceActivity.updateInProgress;
            try {
                ArrayList list = SkinManager.parseColorList(text);
                // A null parse result shows the cannot_get_clipboard message. A thrown error is
                // logged under the "PrefAct" tag and its message shown instead. Nothing is
                // imported in either case.
                if (list != null) {
                    activity.importSkin(skinName, list);
                    return;
                }
                Toaster.show(activity, StringResourceIds.cannot_get_clipboard, 0, false);
                return;
            } catch (Throwable e) {
                java.lang.String message = StringUtils.getMessage(e);
                AppLog.errorTagged("PrefAct", message);
                Toaster.show(activity, message, 0, false);
                return;
            }
        }
        parentDialog.dismiss();
        AppSettings settings = AppImpl.preferences;
        // In night mode an empty string is written instead of the skin name.
        if (!this.nightMode) {
            skin = skinName;
        }
        SharedPreferences.Editor editor = settings.editor;
        // The preference is committed and mirrored in settings.nightSkin, so code reading that
        // field sees the new value when the theme reloads.
        editor.putString("night_skin", skin);
        editor.commit();
        settings.nightSkin = skin;
        boolean updating = PreferenceActivity.updateInProgress;
        activity.reloadTheme();
    }
}
