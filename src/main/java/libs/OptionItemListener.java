package libs;

import android.content.SharedPreferences;
import android.view.View;

import com.fenbemex.AppImpl;
import com.fenbemex.activities.PreferenceActivity;

import java.util.ArrayList;

/**
 * A tapped row of a settings list dialog, chosen by kind: 0 is the "more" list, whose switch rows
 * flip their setting and whose other rows open the date format, reset and export; 1 is the reset
 * list, whose rows clear one group of settings.
 */
public final class OptionItemListener extends BufferHelper {
    public final PreferenceActivity activity;
    public final ArrayList items;
    public final ListAlertDialog dialog;
    public final byte kind;

    public OptionItemListener(PreferenceActivity activity, ArrayList items, ListAlertDialog dialog, byte kind) {
        this.activity = activity;
        this.items = items;
        this.dialog = dialog;
        this.kind = kind;
    }

    /** The preference key each switch row of the "more" list flips; null for other rows. */
    public static String keyOf(int id) {
        if (id == StringResourceIds.settings_updates) return "auto_update";
        if (id == StringResourceIds.settings_allow_root) return "allow_root";
        if (id == StringResourceIds.settings_auto_remount) return "auto_remount";
        if (id == StringResourceIds.settings_allow_shizuku) return "shizuku";
        if (id == StringResourceIds.settings_swipe_new_tab) return "swipe_new_tab";
        if (id == StringResourceIds.settings_swipe_loop) return "swipe_loop";
        if (id == StringResourceIds.settings_update_media_store) return "update_media_store";
        if (id == StringResourceIds.settings_merge_tasks) return "merge_tasks";
        if (id == StringResourceIds.settings_tap_execute) return "tap_to_execute";
        if (id == StringResourceIds.settings_startup_lock) return "startup_password";
        if (id == StringResourceIds.settings_split_action_bar) return "split_action_bar";
        if (id == StringResourceIds.settings_bottom_bar) return "bottom_bar";
        if (id == StringResourceIds.settings_show_tab_bar) return "show_tab_bar";
        if (id == StringResourceIds.settings_show_tool_bar) return "show_tool_bar";
        if (id == StringResourceIds.settings_show_breadcrumb) return "breadcrumb";
        if (id == StringResourceIds.settings_custom_otg) return "custom_usb_otg";
        if (id == StringResourceIds.settings_select_by_icon) return "select_by_icon";
        if (id == StringResourceIds.settings_keep_last_modified) return "keep_last_modified";
        if (id == StringResourceIds.settings_animations) return "animations";
        if (id == StringResourceIds.settings_can_undo) return "can_undo";
        if (id == StringResourceIds.settings_trash) return "can_trash";
        if (id == StringResourceIds.settings_remember_del_option) return "remember_delete_option";
        if (id == StringResourceIds.settings_static_enc_key) return "fixed_enc_key";
        if (id == StringResourceIds.settings_play_background) return "play_background";
        if (id == StringResourceIds.settings_back_to_visited_folder) return "back_to_visited_folder";
        if (id == StringResourceIds.settings_open_archive) return "open_archive";
        if (id == StringResourceIds.settings_show_toast) return "show_toasts";
        if (id == StringResourceIds.settings_full_wake_lock) return "full_wake_lock";
        if (id == StringResourceIds.settings_draw_tab_close) return "draw_tab_close";
        if (id == StringResourceIds.settings_enable_logging) return "enable_logging";
        return null;
    }

    @Override
    public final void onSelect(View view, int position) {
        MenuItem2 item = (MenuItem2) items.get(position);
        if (kind == 0) {
            selectMore(item);
        } else {
            selectReset(item);
        }
    }

    /**
     * A switch row writes its flipped state, drops the cached settings so the next read sees it,
     * and shows the new state. Bit 2 of the result tells the caller to redraw.
     */
    private void selectMore(MenuItem2 item) {
        int id = item.id;
        String key = keyOf(id);
        if (key != null) {
            // The row's icon shows its state: the list marks every tapped row checked.
            boolean checked = item.icon != activity.checkOnIcon;
            AppSettings settings = AppImpl.preferences;
            settings.prefsEditor.putBoolean(key, checked);
            settings.prefsEditor.commit();
            settings.clearCache();
            item.setChecked(checked);
            item.icon = checked ? activity.checkOnIcon : activity.checkOffIcon;
            dialog.refresh();
            activity.setResult(activity.resultFlags |= 2);
            // Logging asks where and how many files to keep when it is turned on.
            if (checked && id == StringResourceIds.settings_enable_logging) {
                activity.showLoggingDialog();
            }
            return;
        }
        if (id == StringResourceIds.settings_custom_datetime) {
            activity.showDateFormatDialog();
        } else if (id == StringResourceIds.reset) {
            activity.showResetDialog();
        } else if (id == StringResourceIds.export) {
            // The settings backup goes to the download folder.
            new InterruptibleThread(() -> {
                boolean written = AppImpl.preferences.exportBackup(0, null);
                activity.runOnUiThread(() -> Toaster.show(written ? StringResourceIds.done : StringResourceIds.failed));
            }).start();
        }
    }

    /**
     * All clears every setting; theme restores the default skin; remember forgets the remembered
     * answers; servers clears the server settings; password removes the app passwords.
     */
    private void selectReset(MenuItem2 item) {
        int id = item.id;
        AppSettings settings = AppImpl.preferences;
        if (id == StringResourceIds.all) {
            settings.prefsEditor.clear();
            settings.prefsEditor.commit();
            AppSettings.getPreferences("ServersConfig").edit().clear().commit();
            settings.clearCache();
        } else if (id == StringResourceIds.theme) {
            activity.applyDefaultsAndFinish();
        } else if (id == StringResourceIds.remember) {
            settings.clearCustomKeys();
            settings.clearDeleteOptions();
        } else if (id == StringResourceIds.servers) {
            SharedPreferences.Editor editor = AppSettings.getPreferences("ServersConfig").edit();
            editor.clear();
            editor.commit();
        } else if (id == StringResourceIds.password) {
            settings.prefsEditor.remove("main_password");
            settings.prefsEditor.remove("startup_password");
            settings.prefsEditor.commit();
            settings.clearCache();
        }
        dialog.dismiss();
        activity.setResult(activity.resultFlags |= 2);
        Toaster.show(StringResourceIds.done);
    }
}
