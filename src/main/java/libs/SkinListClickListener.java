/*
 * Click handler for skin lists in the preferences screen, with one of two modes. Mode 0 applies
 * the clicked skin: it saves its name, stores its colors under that name in the "Skins"
 * preferences, reloads the theme and closes the list. Mode 1 parses the clicked item's colors and,
 * if they parse, reopens the skin editor with them.
 */
package libs;

import android.content.SharedPreferences;

import com.fenbemex.AppImpl;
import com.fenbemex.activities.PreferenceActivity;

import java.util.ArrayList;

public final class SkinListClickListener extends BufferHelper {
    public final PreferenceActivity activity;
    public final ListAlertDialog dialog;
    public final ArrayList items;
    public final byte mode;

    /**
     * Items before dialog selects mode 0, which applies a skin.
     */
    public SkinListClickListener(final PreferenceActivity activity, final ArrayList items, final ListAlertDialog dialog) {
        this.mode = 0;
        this.activity = activity;
        this.items = items;
        this.dialog = dialog;
    }

    /**
     * Dialog before items selects mode 1, which loads colors into the skin editor.
     */
    public SkinListClickListener(final PreferenceActivity activity, final ListAlertDialog dialog, final ArrayList items) {
        this.mode = 1;
        this.activity = activity;
        this.dialog = dialog;
        this.items = items;
    }

    @Override
    public final void onItemClick(final android.view.View view, final int n) {
        switch (this.mode) {
            case 0:
            default: {
                MenuItem2 menuItem2;
                // The first entry stands for the default skin
                if (n == 0) {
                    menuItem2 = null;
                } else {
                    menuItem2 = (MenuItem2) this.items.get(n);
                }
                final boolean updateInProgress = PreferenceActivity.updateInProgress;
                java.lang.String as = null;
                if (menuItem2 != null) {
                    as = (java.lang.String) menuItem2.getValue(0);
                }
                java.lang.Object s;
                if (menuItem2 != null && as != null) {
                    s = menuItem2.getValue(1);
                } else {
                    s = null;
                }
                // String concatenation hands the parser the text "null" when no colors were found.
                final java.util.List parseColorList = ColorResolver.parseColorList("" + s);
                // Saved even when null, which selects the default skin.
                AppImpl.preferences.setSavedCustomized(as);
                // The default entry and unnamed skins store no colors.
                if (!StringUtils2.isEmpty(as)) {
                    final AppSettings preferences = AppImpl.preferences;
                    final java.lang.String result = ColorResolver.joinColors(parseColorList);
                    final SharedPreferences.Editor edit = AppSettings.openPreferences("Skins").edit();
                    edit.putString(as, result);
                    // commit() writes at once, before the theme reload below reads the settings.
                    edit.commit();
                    // If the colors cannot be parsed, AppSettings.defaultSkinList() supplies the list.
                    preferences.unusedList = ((parseColorList == null) ? AppSettings.defaultSkinList() : parseColorList);
                }
                final boolean updateInProgressAfter = PreferenceActivity.updateInProgress;
                // Runs after the preferences are written so the new skin is used.
                this.activity.reloadTheme();
                this.dialog.dismiss();
            }
            break;
            case 1: {
                this.dialog.dismiss();
                // Slot 1 of the item's data holds the color list text.
                final ArrayList parseColorList2 = ColorResolver.parseColorList((java.lang.String) ((MenuItem2) this.items.get(n)).data[1]);
                // On unparsable colors only the list closes and the skin editor stays open.
                if (parseColorList2 != null) {
                    this.activity.skinDialog.dismiss();
                    this.activity.showSkinDialog("", parseColorList2);
                }
            }
            break;
        }
    }
}
