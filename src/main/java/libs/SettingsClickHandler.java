/*
 * Handles taps on the rows of a preference list dialog, and the mode byte picks the behaviour:
 * mode 0 flips one boolean setting per tap, and any other mode runs a reset action. Most settings
 * are kept in two places: a key on the shared SharedPreferences editor, committed at once, and an
 * optional AtomicBoolean cache on AppImpl.preferences that is updated only when it is present.
 * After a toggle, the tapped MenuItem2 takes its icon and checked state from the value read back.
 * Some branches OR bits into the activity's resultFlags and pass the result to setResult. Both
 * paths lock on the handler, and failures are logged under PrefAct and shown as a failed toast.
 */
package libs;

import android.content.SharedPreferences;

import com.fenbemex.AppImpl;
import com.fenbemex.activities.ConfigServerActivity;
import com.fenbemex.activities.PreferenceActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Click listener for one ListAlertDialog. The dialog, its rows and the owning activity are final
 * and set once in the constructor, so each handler serves the dialog it was built with.
 */
public final class SettingsClickHandler extends BufferHelper {
    /**
     * The dialog's rows in display order. A click position indexes straight into this list, and
     * every element read is cast to MenuItem2. The two swipe toggles also reach the rows at
     * position plus one and minus one, so the order of the rows matters.
     */
    public final ArrayList items;
    /**
     * Dismissed after a reset action succeeds, and after the reset, date format and export rows in
     * toggle mode. Plain toggle rows leave it open, so several settings can be flipped in one
     * visit.
     */
    public final ListAlertDialog dialog;
    /**
     * Supplies the checked and unchecked icons and receives setResult. The reload, relayout,
     * logging restart and dialog calls in the branches below also go to this activity.
     */
    public final PreferenceActivity activity;
    /**
     * Read by onItemClick on every tap: 0 toggles a setting, and every other value runs runAction.
     */
    public final byte mode;

    /**
     * Performs the action behind a reset row, chosen by the row's id: a full reset, reapplying the
     * theme, forgetting remembered delete choices, clearing the server configs, or clearing the
     * main password. An id that matches none of these still dismisses the dialog and shows the
     * done toast. The view argument is not read.
     */
    private final void runAction(android.view.View view, int i) {
        // Locks on this handler, so a second tap waits until the first action has committed its
        // writes. The lock covers only this handler, not other code that uses AppImpl.preferences.
        synchronized (this) {
            // This lookup runs before the try. A position out of range, or a row of another type,
            // therefore throws to the caller instead of producing the failed toast.
            MenuItem2 item = (MenuItem2) this.items.get(i);
            try {
                int itemId = item.id;
                // Full reset: rewrites each setting listed below to its default with one committed
                // write per key. It then drops the custom keys, the main password and the server
                // configs, forces English, and reloads the skin and the main page. Each commit
                // lands on its own, so an exception partway leaves the earlier keys reset and the
                // later ones untouched.
                if (itemId == StringResourceIds.all) {
                    // Starts SettingsRunnable with code 22 on its own thread and goes on without
                    // joining it, so that work can overlap the writes below.
                    new InterruptibleThread(new SettingsRunnable((byte) 22)).start();
                    // Called before any setting is rewritten, with a null first argument and every
                    // flag false.
                    AppImpl.appState.navigateTo(null, false, null, false, false);
                    // Swipe new tab and swipe loop go through their setters rather than the
                    // editor. New tab is turned on and loop off, which is the same pair the two
                    // swipe toggles keep from both showing as checked.
                    AppImpl.preferences.setSwipeNewTab(true);
                    AppImpl.preferences.setSwipeLoop(false);
                    AppSettings settings = AppImpl.preferences;
                    // Each reset block repeats one pattern: put the default under its key on the
                    // shared prefsEditor, commit it synchronously, then set the matching
                    // AtomicBoolean only if it is non-null. A null cache is left null, so only the
                    // stored value changes for it.
                    SharedPreferences.Editor editor = settings.prefsEditor;
                    editor.putBoolean("merge_tasks", false);
                    editor.commit();
                    AtomicBoolean atomicBoolean = settings.mergeTasks;
                    // merge_tasks is reset to false, the key the settings_merge_tasks toggle
                    // inverts.
                    if (atomicBoolean != null) {
                        atomicBoolean.set(false);
                    }
                    // tap_to_execute goes back to false, the key that the settings_tap_execute
                    // toggle flips.
                    AppSettings settings3 = AppImpl.preferences;
                    SharedPreferences.Editor editor2 = settings3.prefsEditor;
                    editor2.putBoolean("tap_to_execute", false);
                    editor2.commit();
                    AtomicBoolean atomicBoolean2 = settings3.tapToExecute;
                    if (atomicBoolean2 != null) {
                        atomicBoolean2.set(false);
                    }
                    AppSettings settings4 = AppImpl.preferences;
                    boolean transitionByScroll;
                    // Scroll transitions default to true only when the legacy transition flag is
                    // off and the app is not in two-pane layout. For example, a single-pane device
                    // without the legacy flag stores true, while a two-pane layout stores false
                    // whatever the flag says.
                    if (!FeatureFlags.isLegacyTransition() && !AppImpl.isTwoPane) {
                        transitionByScroll = true;
                    } else {
                        transitionByScroll = false;
                    }
                    // The derived value, not a constant, is both stored and cached, so this
                    // default depends on the device state at the moment of the reset.
                    SharedPreferences.Editor editor3 = settings4.prefsEditor;
                    editor3.putBoolean("transition_by_scroll", transitionByScroll);
                    editor3.commit();
                    AtomicBoolean atomicBoolean3 = settings4.transitionByScroll;
                    if (atomicBoolean3 != null) {
                        atomicBoolean3.set(transitionByScroll);
                    }
                    // split_action_bar is reset to false. Its toggle sets result bit 4, and the
                    // reset covers that bit through the combined value passed at the end.
                    AppSettings settings5 = AppImpl.preferences;
                    SharedPreferences.Editor editor4 = settings5.prefsEditor;
                    editor4.putBoolean("split_action_bar", false);
                    editor4.commit();
                    AtomicBoolean atomicBoolean4 = settings5.splitActionBar;
                    if (atomicBoolean4 != null) {
                        atomicBoolean4.set(false);
                    }
                    // startup_password goes to false. This flag is separate from the main password
                    // itself, which is cleared further down.
                    AppSettings settings6 = AppImpl.preferences;
                    SharedPreferences.Editor editor5 = settings6.prefsEditor;
                    editor5.putBoolean("startup_password", false);
                    editor5.commit();
                    AtomicBoolean atomicBoolean5 = settings6.startupPassword;
                    if (atomicBoolean5 != null) {
                        atomicBoolean5.set(false);
                    }
                    // bottom_bar goes to false. Unlike its toggle, the reset does not call
                    // refreshLayout here, and the only page refresh comes from reloadMainPage at
                    // the end.
                    AppSettings settings7 = AppImpl.preferences;
                    SharedPreferences.Editor editor6 = settings7.prefsEditor;
                    editor6.putBoolean("bottom_bar", false);
                    editor6.commit();
                    AtomicBoolean atomicBoolean6 = settings7.bottomBar;
                    if (atomicBoolean6 != null) {
                        atomicBoolean6.set(false);
                    }
                    // only_folder_name defaults to false, while the next block sets show_tab_bar
                    // to true.
                    AppSettings settings8 = AppImpl.preferences;
                    SharedPreferences.Editor editor7 = settings8.prefsEditor;
                    editor7.putBoolean("only_folder_name", false);
                    editor7.commit();
                    AtomicBoolean atomicBoolean7 = settings8.onlyFolderName;
                    if (atomicBoolean7 != null) {
                        atomicBoolean7.set(false);
                    }
                    AppSettings settings9 = AppImpl.preferences;
                    SharedPreferences.Editor editor8 = settings9.prefsEditor;
                    editor8.putBoolean("show_tab_bar", true);
                    editor8.commit();
                    AtomicBoolean atomicBoolean8 = settings9.showTabBar;
                    if (atomicBoolean8 != null) {
                        atomicBoolean8.set(true);
                    }
                    AppSettings settings10 = AppImpl.preferences;
                    boolean breadcrumb;
                    // Breadcrumb defaults to false only when modern UI is off and the app is
                    // single-pane; modern UI or two-pane gives true. The sense is the reverse of
                    // the transition rule above: there, single-pane without legacy gives true,
                    // while here single-pane without modern UI gives false.
                    if (!FeatureFlags.isModernUi() && !AppImpl.isTwoPane) {
                        breadcrumb = false;
                    } else {
                        breadcrumb = true;
                    }
                    SharedPreferences.Editor editor9 = settings10.prefsEditor;
                    editor9.putBoolean("breadcrumb", breadcrumb);
                    editor9.commit();
                    AtomicBoolean atomicBoolean9 = settings10.breadcrumb;
                    if (atomicBoolean9 != null) {
                        atomicBoolean9.set(breadcrumb);
                    }
                    // show_tool_bar is reset to true.
                    AppSettings settings11 = AppImpl.preferences;
                    SharedPreferences.Editor editor10 = settings11.prefsEditor;
                    editor10.putBoolean("show_tool_bar", true);
                    editor10.commit();
                    AtomicBoolean atomicBoolean10 = settings11.showToolBar;
                    if (atomicBoolean10 != null) {
                        atomicBoolean10.set(true);
                    }
                    // Root defaults to allowed when AddonRegistry reports state zero or state one,
                    // and to off in any other state. The value goes through setAllowRoot, the same
                    // setter its toggle uses.
                    AppImpl.preferences.setAllowRoot(AddonRegistry.isStateZero() || AddonRegistry.isStateOne());
                    // setenforce is only stored as false. No cache step follows, so nothing in
                    // memory is updated for it here.
                    SharedPreferences.Editor editor11 = AppImpl.preferences.prefsEditor;
                    editor11.putBoolean("setenforce", false);
                    editor11.commit();
                    // auto_remount defaults to true.
                    AppSettings settings12 = AppImpl.preferences;
                    SharedPreferences.Editor editor12 = settings12.prefsEditor;
                    editor12.putBoolean("auto_remount", true);
                    editor12.commit();
                    AtomicBoolean atomicBoolean11 = settings12.autoRemount;
                    if (atomicBoolean11 != null) {
                        atomicBoolean11.set(true);
                    }
                    // auto_update is reset to false in every state. Its toggle can turn it back on
                    // only in AddonRegistry state one.
                    AppSettings settings13 = AppImpl.preferences;
                    SharedPreferences.Editor editor13 = settings13.prefsEditor;
                    editor13.putBoolean("auto_update", false);
                    editor13.commit();
                    AtomicBoolean atomicBoolean12 = settings13.autoUpdate;
                    if (atomicBoolean12 != null) {
                        atomicBoolean12.set(false);
                    }
                    // swipe_to_refresh becomes true, save_tabs_on_exit false and draw_tab_close
                    // true in this block and the next two.
                    AppSettings settings14 = AppImpl.preferences;
                    SharedPreferences.Editor editor14 = settings14.prefsEditor;
                    editor14.putBoolean("swipe_to_refresh", true);
                    editor14.commit();
                    AtomicBoolean atomicBoolean13 = settings14.swipeToRefresh;
                    if (atomicBoolean13 != null) {
                        atomicBoolean13.set(true);
                    }
                    AppSettings settings15 = AppImpl.preferences;
                    SharedPreferences.Editor editor15 = settings15.prefsEditor;
                    editor15.putBoolean("save_tabs_on_exit", false);
                    editor15.commit();
                    AtomicBoolean atomicBoolean14 = settings15.saveTabsOnExit;
                    if (atomicBoolean14 != null) {
                        atomicBoolean14.set(false);
                    }
                    AppSettings settings16 = AppImpl.preferences;
                    SharedPreferences.Editor editor16 = settings16.prefsEditor;
                    editor16.putBoolean("draw_tab_close", true);
                    editor16.commit();
                    AtomicBoolean atomicBoolean15 = settings16.drawTabClose;
                    if (atomicBoolean15 != null) {
                        atomicBoolean15.set(true);
                    }
                    // The data folder default follows FeatureFlags.isSdkFeature at reset time, so
                    // the same reset can store true on one device and false on another.
                    AppSettings settings17 = AppImpl.preferences;
                    boolean isSdkFeature = FeatureFlags.isSdkFeature();
                    SharedPreferences.Editor editor17 = settings17.prefsEditor;
                    editor17.putBoolean("data_folder_in_root", isSdkFeature);
                    editor17.commit();
                    AtomicBoolean atomicBoolean16 = settings17.dataFolderInRoot;
                    if (atomicBoolean16 != null) {
                        atomicBoolean16.set(isSdkFeature);
                    }
                    // custom_usb_otg and select_by_icon both default to true in this block and the
                    // next.
                    AppSettings settings18 = AppImpl.preferences;
                    SharedPreferences.Editor editor18 = settings18.prefsEditor;
                    editor18.putBoolean("custom_usb_otg", true);
                    editor18.commit();
                    AtomicBoolean atomicBoolean17 = settings18.customUsbOtg;
                    if (atomicBoolean17 != null) {
                        atomicBoolean17.set(true);
                    }
                    AppSettings settings19 = AppImpl.preferences;
                    SharedPreferences.Editor editor19 = settings19.prefsEditor;
                    editor19.putBoolean("select_by_icon", true);
                    editor19.commit();
                    AtomicBoolean atomicBoolean18 = settings19.selectByIcon;
                    if (atomicBoolean18 != null) {
                        atomicBoolean18.set(true);
                    }
                    // keep_last_modified defaults to false.
                    AppSettings settings20 = AppImpl.preferences;
                    SharedPreferences.Editor editor20 = settings20.prefsEditor;
                    editor20.putBoolean("keep_last_modified", false);
                    editor20.commit();
                    AtomicBoolean atomicBoolean19 = settings20.keepLastModified;
                    if (atomicBoolean19 != null) {
                        atomicBoolean19.set(false);
                    }
                    // setLoadFlag(true) runs here and again just before setShowHidden further
                    // down, with the same argument both times.
                    AppImpl.preferences.setLoadFlag(true);
                    AppSettings settings21 = AppImpl.preferences;
                    // An empty date pattern is stored and cached. The cached date format is
                    // dropped in the same step, so no format built from the old pattern stays in
                    // memory.
                    SharedPreferences.Editor editor21 = settings21.prefsEditor;
                    editor21.putString("date_pattern", "");
                    editor21.commit();
                    settings21.datePattern = "";
                    settings21.cachedDateFormat = null;
                    // open_archive, show_toasts and full_wake_lock all default to true in this
                    // block and the next two.
                    AppSettings settings22118 = AppImpl.preferences;
                    SharedPreferences.Editor editor22 = settings22118.prefsEditor;
                    editor22.putBoolean("open_archive", true);
                    editor22.commit();
                    AtomicBoolean atomicBoolean20 = settings22118.openArchive;
                    if (atomicBoolean20 != null) {
                        atomicBoolean20.set(true);
                    }
                    AppSettings settings22 = AppImpl.preferences;
                    SharedPreferences.Editor editor23 = settings22.prefsEditor;
                    editor23.putBoolean("show_toasts", true);
                    editor23.commit();
                    AtomicBoolean atomicBoolean21 = settings22.showToasts;
                    if (atomicBoolean21 != null) {
                        atomicBoolean21.set(true);
                    }
                    AppSettings settings23 = AppImpl.preferences;
                    SharedPreferences.Editor editor24 = settings23.prefsEditor;
                    editor24.putBoolean("full_wake_lock", true);
                    editor24.commit();
                    AtomicBoolean atomicBoolean22 = settings23.fullWakeLock;
                    if (atomicBoolean22 != null) {
                        atomicBoolean22.set(true);
                    }
                    AppSettings settings24118 = AppImpl.preferences;
                    // Logging defaults to on only in AddonRegistry state zero, so state one allows
                    // root above but still gets logging off. Turning logging off here does not
                    // start the thread that the logging toggle starts when it turns logging off.
                    boolean isStateZero = AddonRegistry.isStateZero();
                    SharedPreferences.Editor editor25 = settings24118.prefsEditor;
                    editor25.putBoolean("enable_logging", isStateZero);
                    editor25.commit();
                    AtomicBoolean atomicBoolean23 = settings24118.enableLogging;
                    if (atomicBoolean23 != null) {
                        atomicBoolean23.set(isStateZero);
                    }
                    AppSettings settings25 = AppImpl.preferences;
                    boolean animations = true;
                    // Animations stay on only with modern UI and an sdkInt of at least 4. With
                    // sdkInt 3, or with modern UI off at any level, the stored value is false.
                    if (!FeatureFlags.isModernUi() || AppContext.sdkInt < 4) {
                        animations = false;
                    }
                    SharedPreferences.Editor editor26 = settings25.prefsEditor;
                    editor26.putBoolean("animations", animations);
                    editor26.commit();
                    AtomicBoolean atomicBoolean24 = settings25.animations;
                    if (atomicBoolean24 != null) {
                        atomicBoolean24.set(animations);
                    }
                    // Shizuku is allowed exactly when FeatureFlags.isRootCapable returns true, set
                    // through the same setter its toggle uses.
                    AppImpl.preferences.setAllowShizuku(FeatureFlags.isRootCapable());
                    // update_media_store, can_undo and can_trash default to true,
                    // remember_delete_option to false and fixed_enc_key to true, in this block and
                    // the next four.
                    AppSettings settings26 = AppImpl.preferences;
                    SharedPreferences.Editor editor27 = settings26.prefsEditor;
                    editor27.putBoolean("update_media_store", true);
                    editor27.commit();
                    AtomicBoolean atomicBoolean25 = settings26.updateMediaStore;
                    if (atomicBoolean25 != null) {
                        atomicBoolean25.set(true);
                    }
                    AppSettings settings27 = AppImpl.preferences;
                    SharedPreferences.Editor editor28 = settings27.prefsEditor;
                    editor28.putBoolean("can_undo", true);
                    editor28.commit();
                    AtomicBoolean atomicBoolean26 = settings27.canUndo;
                    if (atomicBoolean26 != null) {
                        atomicBoolean26.set(true);
                    }
                    AppSettings settings28 = AppImpl.preferences;
                    SharedPreferences.Editor editor29 = settings28.prefsEditor;
                    editor29.putBoolean("can_trash", true);
                    editor29.commit();
                    AtomicBoolean atomicBoolean27 = settings28.canTrash;
                    if (atomicBoolean27 != null) {
                        atomicBoolean27.set(true);
                    }
                    AppSettings settings29 = AppImpl.preferences;
                    SharedPreferences.Editor editor30 = settings29.prefsEditor;
                    editor30.putBoolean("remember_delete_option", false);
                    editor30.commit();
                    AtomicBoolean atomicBoolean28 = settings29.rememberDeleteOption;
                    if (atomicBoolean28 != null) {
                        atomicBoolean28.set(false);
                    }
                    AppSettings settings210 = AppImpl.preferences;
                    SharedPreferences.Editor editor31 = settings210.prefsEditor;
                    editor31.putBoolean("fixed_enc_key", true);
                    editor31.commit();
                    AtomicBoolean atomicBoolean29 = settings210.fixedEncKey;
                    if (atomicBoolean29 != null) {
                        atomicBoolean29.set(true);
                    }
                    // play_background defaults to false.
                    AppSettings settings211 = AppImpl.preferences;
                    SharedPreferences.Editor editor32 = settings211.prefsEditor;
                    editor32.putBoolean("play_background", false);
                    editor32.commit();
                    AtomicBoolean atomicBoolean30 = settings211.playBackground;
                    if (atomicBoolean30 != null) {
                        atomicBoolean30.set(false);
                    }
                    // The task cache is cleared with null before the AUTO_TASKS key is emptied.
                    AppImpl.preferences.setTaskCache(null);
                    AppSettings settings212 = AppImpl.preferences;
                    SharedPreferences.Editor editor33 = settings212.prefsEditor;
                    // The empty string written under custom_key_AUTO_TASKS is removed again by the
                    // custom_key_ loop below, so after that commit the key is absent rather than
                    // empty. The in-memory field reset alongside it is adMobId.
                    editor33.putString("custom_key_AUTO_TASKS", "");
                    editor33.commit();
                    settings212.adMobId = "";
                    AppSettings settings2100 = AppImpl.preferences;
                    SharedPreferences.Editor editor34 = settings2100.prefsEditor;
                    editor34.putString("night_skin", "");
                    editor34.commit();
                    settings2100.nightSkin = "";
                    AppSettings settings2101 = AppImpl.preferences;
                    SharedPreferences.Editor editor35 = settings2101.prefsEditor;
                    // Passing null to putString removes home_folder from the stored preferences,
                    // and the cached homeFolder is nulled to match.
                    editor35.putString("home_folder", null);
                    editor35.commit();
                    settings2101.homeFolder = null;
                    AppSettings settings2102 = AppImpl.preferences;
                    SharedPreferences.Editor editor36 = settings2102.prefsEditor;
                    // notify_pkg_update is stored as false, and its cache is the unusedFlag field.
                    editor36.putBoolean("notify_pkg_update", false);
                    editor36.commit();
                    AtomicBoolean atomicBoolean31 = settings2102.unusedFlag;
                    if (atomicBoolean31 != null) {
                        atomicBoolean31.set(false);
                    }
                    AppSettings settings2103 = AppImpl.preferences;
                    SharedPreferences.Editor editor37 = settings2103.prefsEditor;
                    // back_to_visited_folder defaults to true.
                    editor37.putBoolean("back_to_visited_folder", true);
                    editor37.commit();
                    AtomicBoolean atomicBoolean32 = settings2103.backToVisitedFolder;
                    if (atomicBoolean32 != null) {
                        atomicBoolean32.set(true);
                    }
                    AppSettings settings2104 = AppImpl.preferences;
                    SharedPreferences.Editor editor38 = settings2104.prefsEditor;
                    // grid_columns is stored as 0, but the cached Integer is replaced only when
                    // one is already loaded; a null cache stays null.
                    editor38.putInt("grid_columns", 0);
                    editor38.commit();
                    Integer num = settings2104.gridColumns;
                    if (num != null) {
                        settings2104.gridColumns = 0;
                    }
                    AppSettings settings2105 = AppImpl.preferences;
                    SharedPreferences.Editor editor39 = settings2105.prefsEditor;
                    // grid_font_size goes to 0 with its cache held in cachedInt, under the same
                    // null rule as grid_columns.
                    editor39.putInt("grid_font_size", 0);
                    editor39.commit();
                    Integer num2 = settings2105.cachedInt;
                    if (num2 != null) {
                        settings2105.cachedInt = 0;
                    }
                    // custom_app_title and pinch_to_zoom default to true in this block and the
                    // next.
                    AppSettings settings2106 = AppImpl.preferences;
                    SharedPreferences.Editor editor40 = settings2106.prefsEditor;
                    editor40.putBoolean("custom_app_title", true);
                    editor40.commit();
                    AtomicBoolean atomicBoolean33 = settings2106.customAppTitle;
                    if (atomicBoolean33 != null) {
                        atomicBoolean33.set(true);
                    }
                    AppSettings settings2107 = AppImpl.preferences;
                    SharedPreferences.Editor editor41 = settings2107.prefsEditor;
                    editor41.putBoolean("pinch_to_zoom", true);
                    editor41.commit();
                    AtomicBoolean atomicBoolean34 = settings2107.pinchToZoom;
                    if (atomicBoolean34 != null) {
                        atomicBoolean34.set(true);
                    }
                    AppImpl.preferences.setLoadFlag(true);
                    // After a reset, hidden files are shown.
                    AppImpl.preferences.setShowHidden(true);
                    // drag_and_drop is set to true here, and swipe_to_show_hide to false in the
                    // next block.
                    AppSettings settings2108 = AppImpl.preferences;
                    SharedPreferences.Editor editor42 = settings2108.prefsEditor;
                    editor42.putBoolean("drag_and_drop", true);
                    editor42.commit();
                    AtomicBoolean atomicBoolean35 = settings2108.dragAndDrop;
                    if (atomicBoolean35 != null) {
                        atomicBoolean35.set(true);
                    }
                    AppSettings settings2109 = AppImpl.preferences;
                    SharedPreferences.Editor editor43 = settings2109.prefsEditor;
                    editor43.putBoolean("swipe_to_show_hide", false);
                    editor43.commit();
                    AtomicBoolean atomicBoolean36 = settings2109.swipeToShowHide;
                    if (atomicBoolean36 != null) {
                        atomicBoolean36.set(false);
                    }
                    AppSettings settings213118 = AppImpl.preferences;
                    // detailed_view_extra follows FeatureFlags.isLargeScreen: true on a large
                    // screen, false otherwise.
                    boolean isLargeScreen = FeatureFlags.isLargeScreen();
                    SharedPreferences.Editor editor44 = settings213118.prefsEditor;
                    editor44.putBoolean("detailed_view_extra", isLargeScreen);
                    editor44.commit();
                    AtomicBoolean atomicBoolean37 = settings213118.detailedViewExtra;
                    if (atomicBoolean37 != null) {
                        atomicBoolean37.set(isLargeScreen);
                    }
                    AppSettings settings2110 = AppImpl.preferences;
                    // The thumbnail loader pause flag takes the static
                    // AppSettings.pauseThumbDefault, so whatever that field holds at reset time is
                    // what gets stored.
                    boolean pauseThumbLoader = AppSettings.pauseThumbDefault;
                    SharedPreferences.Editor editor45 = settings2110.prefsEditor;
                    editor45.putBoolean("pause_thumb_loader", pauseThumbLoader);
                    editor45.commit();
                    AtomicBoolean atomicBoolean38 = settings2110.pauseThumbLoader;
                    if (atomicBoolean38 != null) {
                        atomicBoolean38.set(pauseThumbLoader);
                    }
                    // cache_thumbs, highlight_visited and file_extension default to true, and
                    // full_filename to false, across this block and the next three.
                    AppSettings settings2111 = AppImpl.preferences;
                    SharedPreferences.Editor editor46 = settings2111.prefsEditor;
                    editor46.putBoolean("cache_thumbs", true);
                    editor46.commit();
                    AtomicBoolean atomicBoolean39 = settings2111.cacheThumbs;
                    if (atomicBoolean39 != null) {
                        atomicBoolean39.set(true);
                    }
                    AppSettings settings2112 = AppImpl.preferences;
                    SharedPreferences.Editor editor47 = settings2112.prefsEditor;
                    editor47.putBoolean("highlight_visited", true);
                    editor47.commit();
                    AtomicBoolean atomicBoolean40 = settings2112.highlightVisited;
                    if (atomicBoolean40 != null) {
                        atomicBoolean40.set(true);
                    }
                    AppSettings settings2113 = AppImpl.preferences;
                    SharedPreferences.Editor editor48 = settings2113.prefsEditor;
                    editor48.putBoolean("file_extension", true);
                    editor48.commit();
                    AtomicBoolean atomicBoolean41 = settings2113.fileExtension;
                    if (atomicBoolean41 != null) {
                        atomicBoolean41.set(true);
                    }
                    AppSettings settings214118 = AppImpl.preferences;
                    SharedPreferences.Editor editor49 = settings214118.prefsEditor;
                    editor49.putBoolean("full_filename", false);
                    editor49.commit();
                    AtomicBoolean atomicBoolean42 = settings214118.fullFilename;
                    if (atomicBoolean42 != null) {
                        atomicBoolean42.set(false);
                    }
                    // dual_panel, crop_thumbs and full_dual_panel all default to false.
                    AppSettings settings215118 = AppImpl.preferences;
                    SharedPreferences.Editor editor50 = settings215118.prefsEditor;
                    editor50.putBoolean("dual_panel", false);
                    editor50.commit();
                    AtomicBoolean atomicBoolean43 = settings215118.dualPanel;
                    if (atomicBoolean43 != null) {
                        atomicBoolean43.set(false);
                    }
                    AppSettings settings216118 = AppImpl.preferences;
                    SharedPreferences.Editor editor51 = settings216118.prefsEditor;
                    editor51.putBoolean("crop_thumbs", false);
                    editor51.commit();
                    AtomicBoolean atomicBoolean44 = settings216118.cropThumbs;
                    if (atomicBoolean44 != null) {
                        atomicBoolean44.set(false);
                    }
                    AppSettings settings217118 = AppImpl.preferences;
                    SharedPreferences.Editor editor52 = settings217118.prefsEditor;
                    editor52.putBoolean("full_dual_panel", false);
                    editor52.commit();
                    AtomicBoolean atomicBoolean45 = settings217118.fullDualPanel;
                    if (atomicBoolean45 != null) {
                        atomicBoolean45.set(false);
                    }
                    // auto_folder_preview and folder_symbols become true, and no_thumbnail and
                    // change_view_globally become false.
                    AppSettings settings2114 = AppImpl.preferences;
                    SharedPreferences.Editor editor53 = settings2114.prefsEditor;
                    editor53.putBoolean("auto_folder_preview", true);
                    editor53.commit();
                    AtomicBoolean atomicBoolean46 = settings2114.autoFolderPreview;
                    if (atomicBoolean46 != null) {
                        atomicBoolean46.set(true);
                    }
                    AppSettings settings218118 = AppImpl.preferences;
                    SharedPreferences.Editor editor54 = settings218118.prefsEditor;
                    editor54.putBoolean("folder_symbols", true);
                    editor54.commit();
                    AtomicBoolean atomicBoolean47 = settings218118.folderSymbols;
                    if (atomicBoolean47 != null) {
                        atomicBoolean47.set(true);
                    }
                    AppSettings settings2115 = AppImpl.preferences;
                    SharedPreferences.Editor editor55 = settings2115.prefsEditor;
                    editor55.putBoolean("no_thumbnail", false);
                    editor55.commit();
                    AtomicBoolean atomicBoolean48 = settings2115.noThumbnail;
                    if (atomicBoolean48 != null) {
                        atomicBoolean48.set(false);
                    }
                    AppSettings settings219118 = AppImpl.preferences;
                    SharedPreferences.Editor editor56 = settings219118.prefsEditor;
                    editor56.putBoolean("change_view_globally", false);
                    editor56.commit();
                    AtomicBoolean atomicBoolean49 = settings219118.changeViewGlobally;
                    if (atomicBoolean49 != null) {
                        atomicBoolean49.set(false);
                    }
                    // Folder icons are replaced with an empty map through saveFolderIcons, which
                    // drops every custom folder icon.
                    AppImpl.preferences.saveFolderIcons(new HashMap<>());
                    AppSettings settings2116 = AppImpl.preferences;
                    // The loop queues removals on the shared editor rather than through the key
                    // set it walks. None of them lands until the single commit after the loop.
                    SharedPreferences.Editor edit114 = settings2116.prefsEditor;
                    // Drop every custom key binding and radio entry
                    for (String str : settings2116.prefs.getAll().keySet()) {
                        // The prefix test is case-sensitive and looks only at the start. For
                        // example, custom_key_AUTO_TASKS and RADIO_1 are removed, while
                        // home_folder and radio_1 are kept.
                        if (!str.startsWith("custom_key_") && !str.startsWith("RADIO_")) {
                            continue;
                        }
                        edit114.remove(str);
                    }
                    edit114.commit();
                    // Clears the main password with null, the same call the password row makes on
                    // its own.
                    AppImpl.preferences.setMainPassword(null);
                    boolean z10 = ConfigServerActivity.itemBusy;
                    // Server configs live in a separate ServersConfig preferences file. When
                    // getPrefs returns null there is nothing to clear and the step is skipped.
                    SharedPreferences preferences = AppSettings.getPrefs("ServersConfig");
                    if (preferences != null) {
                        SharedPreferences.Editor edit120 = preferences.edit();
                        // clear followed by commit empties every key in that file in one write.
                        edit120.clear();
                        edit120.commit();
                    }
                    // The locale is forced to English, whatever it was before the reset.
                    PreferenceActivity.setLocale("en");
                    // The skin is reapplied only after all UI flags have been written, and then
                    // the main page is reloaded.
                    SdStorage.applySkin(SkinManager.getCurrentSkin(), false);
                    this.activity.reloadMainPage();
                    PreferenceActivity preferenceActivity20 = this.activity;
                    // The compound assignment stores the widened flags in resultFlags and passes
                    // that new value to setResult, so bits set by earlier toggles are kept. 126
                    // has the bits 2, 4, 8, 16, 32 and 64 set. That covers the 4, 8, 32 and 64 the
                    // toggles use, but not the 2048 that is part of 2052.
                    preferenceActivity20.setResult(preferenceActivity20.resultFlags |= 126);
                } else if (itemId == StringResourceIds.theme) {
                    boolean z11 = PreferenceActivity.updateInProgress;
                    // Theme row: reapplies the current skin without changing any setting, then
                    // reloads the main page. It sets no result bits.
                    SdStorage.applySkin(SkinManager.getCurrentSkin(), false);
                    this.activity.reloadMainPage();
                } else if (itemId == StringResourceIds.remember) {
                    // Remember row: clears the stored delete options, then deletes from the
                    // packages table, passing null for both the selection and its arguments.
                    AppImpl.preferences.clearDeleteOptions();
                    UriDatabase.deleteRows("packages", null, null);
                } else if (itemId == StringResourceIds.servers) {
                    boolean z12 = ConfigServerActivity.itemBusy;
                    // Servers row: the same ServersConfig clear as in the full reset, with the
                    // same null guard.
                    SharedPreferences preferences2 = AppSettings.getPrefs("ServersConfig");
                    if (preferences2 != null) {
                        SharedPreferences.Editor edit121 = preferences2.edit();
                        edit121.clear();
                        edit121.commit();
                    }
                } else if (itemId == StringResourceIds.password) {
                    // Password row: clears only the main password, so the startup_password flag
                    // keeps its value.
                    AppImpl.preferences.setMainPassword(null);
                }
                // Reached after any branch, including an id that matches none. An exception skips
                // both the dismiss and the done toast and leaves the dialog open.
                this.dialog.dismiss();
                Toaster.show(StringResourceIds.done);
            } catch (Throwable th2) {
                // Logs under the PrefAct tag with a RESET label and a description of the
                // throwable. Writes committed before the failure stay in place.
                AppLog.errorFormat("PrefAct", "RESET", StringUtils2.describe(th2));
                Toaster.show(StringResourceIds.failed);
            }
        }
    }

    /**
     * Only stores its arguments; nothing is read until the first click.
     */
    public SettingsClickHandler(PreferenceActivity activity, ArrayList items, ListAlertDialog dialog, byte mode) {
        this.mode = mode;
        this.activity = activity;
        this.items = items;
        this.dialog = dialog;
    }

    /**
     * Entry point for row clicks. It dispatches on mode, so one class serves both the toggle list
     * and the reset list.
     */
    @Override
    public final void onItemClick(android.view.View view, int i) {
        switch (this.mode) {
            // Mode 0 is the toggle list, and each tap flips one setting.
            case 0:
                toggleSetting(view, i);
                return;
            // Any nonzero mode, negative byte values included, runs the reset actions.
            default:
                runAction(view, i);
                return;
        }
    }

    /**
     * Flips the boolean behind the tapped row and redraws that row. Each branch inverts the
     * current getter and writes the result, either through the editor and cache or through a
     * setter, then reads the getter again, so the row shows what AppImpl.preferences reports after
     * the write. Three rows run an action instead and return early. The view argument is not read.
     */
    private final void toggleSetting(android.view.View view, int i) {
        boolean checked;
        // Taps on this handler are serialized, so two quick taps on one row flip it twice in order
        // instead of interleaving their read, invert and write steps.
        synchronized (this) {
            // This lookup runs before the try: a bad position or a non-MenuItem2 element throws
            // out of onItemClick instead of reaching the failed toast.
            MenuItem2 item = (MenuItem2) this.items.get(i);
            try {
                int itemId = item.id;
                // Auto update can only be flipped in AddonRegistry state one. In any other state
                // checked stays false, so the row shows unchecked whatever is stored.
                if (itemId == StringResourceIds.settings_updates) {
                    checked = false;
                    if (AddonRegistry.isStateOne()) {
                        AppSettings settings = AppImpl.preferences;
                        // XOR with true inverts the current value; for example, a stored true
                        // gives false.
                        boolean z2 = true ^ settings.getAutoUpdate();
                        android.content.SharedPreferences.Editor editor = settings.prefsEditor;
                        editor.putBoolean("auto_update", z2);
                        editor.commit();
                        java.util.concurrent.atomic.AtomicBoolean atomicBoolean = settings.autoUpdate;
                        if (atomicBoolean != null) {
                            atomicBoolean.set(z2);
                        }
                        // Read back from the getter after the write, so the row shows the value
                        // the settings object now reports.
                        checked = AppImpl.preferences.getAutoUpdate();
                        // Only turning auto update on calls applyChanges; turning it off does
                        // nothing further.
                        if (checked) {
                            PreferenceActivity.applyChanges(false, false);
                        }
                    }
                } else if (itemId == StringResourceIds.settings_allow_root) {
                    AppSettings settings2 = AppImpl.preferences;
                    // Allow root goes through its setter and getter instead of the
                    // editor-and-cache pattern.
                    settings2.setAllowRoot(!settings2.getAllowRoot());
                    boolean allowRoot = AppImpl.preferences.getAllowRoot();
                    PreferenceActivity preferenceActivity = this.activity;
                    // ORs 2052 into resultFlags. With earlier flags of 32, for example, the field
                    // becomes 2084, and that value goes to setResult.
                    preferenceActivity.setResult(preferenceActivity.resultFlags |= 2052);
                    checked = allowRoot;
                } else if (itemId == StringResourceIds.settings_auto_remount) {
                    AppSettings settings3 = AppImpl.preferences;
                    boolean z3 = !settings3.getAutoRemount();
                    android.content.SharedPreferences.Editor editor2 = settings3.prefsEditor;
                    editor2.putBoolean("auto_remount", z3);
                    editor2.commit();
                    java.util.concurrent.atomic.AtomicBoolean atomicBoolean2 = settings3.autoRemount;
                    if (atomicBoolean2 != null) {
                        atomicBoolean2.set(z3);
                    }
                    // Auto remount sets the same 2052 bits as allow root.
                    boolean autoRemount = AppImpl.preferences.getAutoRemount();
                    PreferenceActivity preferenceActivity2 = this.activity;
                    preferenceActivity2.setResult(preferenceActivity2.resultFlags |= 2052);
                    checked = autoRemount;
                } else if (itemId == StringResourceIds.settings_data_folder_in_root) {
                    AppSettings settings4 = AppImpl.preferences;
                    boolean z4 = !settings4.getDataFolderInRoot();
                    android.content.SharedPreferences.Editor editor3 = settings4.prefsEditor;
                    editor3.putBoolean("data_folder_in_root", z4);
                    editor3.commit();
                    java.util.concurrent.atomic.AtomicBoolean atomicBoolean3 = settings4.dataFolderInRoot;
                    if (atomicBoolean3 != null) {
                        atomicBoolean3.set(z4);
                    }
                    // This row sets no result bits; only the stored value and the row change.
                    checked = AppImpl.preferences.getDataFolderInRoot();
                } else if (itemId == StringResourceIds.settings_swipe_new_tab) {
                    AppSettings settings5 = AppImpl.preferences;
                    settings5.setSwipeNewTab(!settings5.getSwipeNewTab());
                    boolean swipeNewTab = AppImpl.preferences.getSwipeNewTab();
                    // Turning swipe new tab on unchecks the row right after it, which must be the
                    // swipe loop row; turning it off leaves that row alone. Only the neighbour's
                    // icon and checked state change here, and nothing in this branch writes the
                    // loop setting.
                    if (swipeNewTab) {
                        // If this row is last in the list, get(i + 1) throws after the setting has
                        // already been written, and the outer catch then logs the error and shows
                        // the failed toast.
                        MenuItem2 nextItem = (MenuItem2) this.items.get(i + 1);
                        nextItem.icon = this.activity.uncheckedIcon;
                        nextItem.setChecked(false);
                    }
                    checked = swipeNewTab;
                } else if (itemId == StringResourceIds.settings_swipe_loop) {
                    AppSettings settings6 = AppImpl.preferences;
                    settings6.setSwipeLoop(!settings6.getSwipeLoop());
                    checked = AppImpl.preferences.getSwipeLoop();
                    // The mirror of the rule above: turning loop on unchecks the row just before
                    // it.
                    if (checked) {
                        // At position 0, get(i - 1) throws into the outer catch, after the loop
                        // setting has already been changed.
                        MenuItem2 previousItem = (MenuItem2) this.items.get(i - 1);
                        previousItem.icon = this.activity.uncheckedIcon;
                        previousItem.setChecked(false);
                    }
                } else if (itemId == StringResourceIds.settings_update_media_store) {
                    AppSettings settings7 = AppImpl.preferences;
                    // Media store updates follow the plain toggle pattern: invert, commit, update
                    // the cache if it is loaded, then read back.
                    boolean z30 = !settings7.getUpdateMediaStore();
                    android.content.SharedPreferences.Editor editor27 = settings7.prefsEditor;
                    editor27.putBoolean("update_media_store", z30);
                    editor27.commit();
                    java.util.concurrent.atomic.AtomicBoolean atomicBoolean27 = settings7.updateMediaStore;
                    if (atomicBoolean27 != null) {
                        atomicBoolean27.set(z30);
                    }
                    checked = AppImpl.preferences.getUpdateMediaStore();
                } else if (itemId == StringResourceIds.settings_merge_tasks) {
                    AppSettings settings8 = AppImpl.preferences;
                    boolean z5 = !settings8.getMergeTasks();
                    android.content.SharedPreferences.Editor editor4 = settings8.prefsEditor;
                    editor4.putBoolean("merge_tasks", z5);
                    editor4.commit();
                    java.util.concurrent.atomic.AtomicBoolean atomicBoolean4 = settings8.mergeTasks;
                    if (atomicBoolean4 != null) {
                        atomicBoolean4.set(z5);
                    }
                    checked = AppImpl.preferences.getMergeTasks();
                } else if (itemId == StringResourceIds.settings_tap_execute) {
                    AppSettings settings9 = AppImpl.preferences;
                    boolean z6 = !settings9.getTapToExecute();
                    android.content.SharedPreferences.Editor editor5 = settings9.prefsEditor;
                    editor5.putBoolean("tap_to_execute", z6);
                    editor5.commit();
                    java.util.concurrent.atomic.AtomicBoolean atomicBoolean5 = settings9.tapToExecute;
                    if (atomicBoolean5 != null) {
                        atomicBoolean5.set(z6);
                    }
                    checked = AppImpl.preferences.getTapToExecute();
                } else if (itemId == StringResourceIds.settings_split_action_bar) {
                    AppSettings settings10 = AppImpl.preferences;
                    boolean z7 = !settings10.getSplitActionBar();
                    android.content.SharedPreferences.Editor editor6 = settings10.prefsEditor;
                    editor6.putBoolean("split_action_bar", z7);
                    editor6.commit();
                    java.util.concurrent.atomic.AtomicBoolean atomicBoolean6 = settings10.splitActionBar;
                    if (atomicBoolean6 != null) {
                        atomicBoolean6.set(z7);
                    }
                    boolean splitActionBar = AppImpl.preferences.getSplitActionBar();
                    PreferenceActivity preferenceActivity3 = this.activity;
                    // Split action bar ORs bit 4 into the result, the same bit the animations row
                    // sets.
                    preferenceActivity3.setResult(preferenceActivity3.resultFlags |= 4);
                    checked = splitActionBar;
                } else if (itemId == StringResourceIds.settings_startup_lock) {
                    AppSettings settings11 = AppImpl.preferences;
                    boolean z8 = !settings11.getStartupPassword();
                    android.content.SharedPreferences.Editor editor7 = settings11.prefsEditor;
                    editor7.putBoolean("startup_password", z8);
                    editor7.commit();
                    java.util.concurrent.atomic.AtomicBoolean atomicBoolean7 = settings11.startupPassword;
                    if (atomicBoolean7 != null) {
                        atomicBoolean7.set(z8);
                    }
                    checked = AppImpl.preferences.getStartupPassword();
                } else if (itemId == StringResourceIds.settings_bottom_bar) {
                    AppSettings settings12 = AppImpl.preferences;
                    boolean z9 = !settings12.getBottomBar();
                    android.content.SharedPreferences.Editor editor8 = settings12.prefsEditor;
                    editor8.putBoolean("bottom_bar", z9);
                    editor8.commit();
                    java.util.concurrent.atomic.AtomicBoolean atomicBoolean8 = settings12.bottomBar;
                    if (atomicBoolean8 != null) {
                        atomicBoolean8.set(z9);
                    }
                    boolean bottomBar = AppImpl.preferences.getBottomBar();
                    // Bottom bar is the only toggle that rebuilds the layout at once. The activity
                    // relayouts, the main_page view is invalidated so it redraws, and the app
                    // state is asked to refresh with code 14.
                    this.activity.refreshLayout();
                    this.activity.findViewById(ResourceIds2.main_page).invalidate();
                    AppImpl.appState.refreshUi(14);
                    PreferenceActivity preferenceActivity4 = this.activity;
                    // In this file, bit 8 is set only by this row and by the full reset's 126.
                    preferenceActivity4.setResult(preferenceActivity4.resultFlags |= 8);
                    checked = bottomBar;
                } else if (itemId == StringResourceIds.settings_show_tab_bar) {
                    AppSettings settings13 = AppImpl.preferences;
                    boolean z10 = !settings13.getShowTabBar();
                    android.content.SharedPreferences.Editor editor9 = settings13.prefsEditor;
                    editor9.putBoolean("show_tab_bar", z10);
                    editor9.commit();
                    java.util.concurrent.atomic.AtomicBoolean atomicBoolean9 = settings13.showTabBar;
                    if (atomicBoolean9 != null) {
                        atomicBoolean9.set(z10);
                    }
                    boolean showTabBar = AppImpl.preferences.getShowTabBar();
                    PreferenceActivity preferenceActivity5 = this.activity;
                    // Tab bar, breadcrumb and tab close buttons all set bit 32, so any of them
                    // leaves the same mark in the result.
                    preferenceActivity5.setResult(preferenceActivity5.resultFlags |= 32);
                    checked = showTabBar;
                } else if (itemId == StringResourceIds.settings_show_breadcrumb) {
                    AppSettings settings14 = AppImpl.preferences;
                    boolean z11 = !settings14.getBreadcrumb();
                    android.content.SharedPreferences.Editor editor10 = settings14.prefsEditor;
                    editor10.putBoolean("breadcrumb", z11);
                    editor10.commit();
                    java.util.concurrent.atomic.AtomicBoolean atomicBoolean10 = settings14.breadcrumb;
                    if (atomicBoolean10 != null) {
                        atomicBoolean10.set(z11);
                    }
                    boolean breadcrumb = AppImpl.preferences.getBreadcrumb();
                    PreferenceActivity preferenceActivity6 = this.activity;
                    // Same bit 32 as the tab bar row above.
                    preferenceActivity6.setResult(preferenceActivity6.resultFlags |= 32);
                    checked = breadcrumb;
                } else if (itemId == StringResourceIds.settings_show_tool_bar) {
                    AppSettings settings15 = AppImpl.preferences;
                    boolean z12 = !settings15.getShowToolBar();
                    android.content.SharedPreferences.Editor editor11 = settings15.prefsEditor;
                    editor11.putBoolean("show_tool_bar", z12);
                    editor11.commit();
                    java.util.concurrent.atomic.AtomicBoolean atomicBoolean11 = settings15.showToolBar;
                    if (atomicBoolean11 != null) {
                        atomicBoolean11.set(z12);
                    }
                    boolean showToolBar = AppImpl.preferences.getShowToolBar();
                    PreferenceActivity preferenceActivity7 = this.activity;
                    // Tool bar alone uses bit 64 among the toggles.
                    preferenceActivity7.setResult(preferenceActivity7.resultFlags |= 64);
                    checked = showToolBar;
                } else if (itemId == StringResourceIds.settings_draw_tab_close) {
                    AppSettings settings16 = AppImpl.preferences;
                    boolean z13 = !settings16.getDrawTabClose();
                    android.content.SharedPreferences.Editor editor12 = settings16.prefsEditor;
                    editor12.putBoolean("draw_tab_close", z13);
                    editor12.commit();
                    java.util.concurrent.atomic.AtomicBoolean atomicBoolean12 = settings16.drawTabClose;
                    if (atomicBoolean12 != null) {
                        atomicBoolean12.set(z13);
                    }
                    boolean drawTabClose = AppImpl.preferences.getDrawTabClose();
                    PreferenceActivity preferenceActivity8 = this.activity;
                    // Tab close buttons also set bit 32.
                    preferenceActivity8.setResult(preferenceActivity8.resultFlags |= 32);
                    checked = drawTabClose;
                } else if (itemId == StringResourceIds.settings_custom_otg) {
                    AppSettings settings17 = AppImpl.preferences;
                    boolean z14 = !settings17.getCustomUsbOtg();
                    android.content.SharedPreferences.Editor editor13 = settings17.prefsEditor;
                    editor13.putBoolean("custom_usb_otg", z14);
                    editor13.commit();
                    java.util.concurrent.atomic.AtomicBoolean atomicBoolean13 = settings17.customUsbOtg;
                    if (atomicBoolean13 != null) {
                        atomicBoolean13.set(z14);
                    }
                    checked = AppImpl.preferences.getCustomUsbOtg();
                } else if (itemId == StringResourceIds.settings_select_by_icon) {
                    AppSettings settings18 = AppImpl.preferences;
                    boolean z15 = !settings18.getSelectByIcon();
                    android.content.SharedPreferences.Editor editor14 = settings18.prefsEditor;
                    editor14.putBoolean("select_by_icon", z15);
                    editor14.commit();
                    java.util.concurrent.atomic.AtomicBoolean atomicBoolean14 = settings18.selectByIcon;
                    if (atomicBoolean14 != null) {
                        atomicBoolean14.set(z15);
                    }
                    checked = AppImpl.preferences.getSelectByIcon();
                } else if (itemId == StringResourceIds.settings_keep_last_modified) {
                    AppSettings settings19 = AppImpl.preferences;
                    boolean z16 = !settings19.getKeepLastModified();
                    android.content.SharedPreferences.Editor editor15 = settings19.prefsEditor;
                    editor15.putBoolean("keep_last_modified", z16);
                    editor15.commit();
                    java.util.concurrent.atomic.AtomicBoolean atomicBoolean15 = settings19.keepLastModified;
                    if (atomicBoolean15 != null) {
                        atomicBoolean15.set(z16);
                    }
                    checked = AppImpl.preferences.getKeepLastModified();
                } else if (itemId == StringResourceIds.settings_animations) {
                    AppSettings settings20 = AppImpl.preferences;
                    boolean z17 = !settings20.getAnimations();
                    android.content.SharedPreferences.Editor editor16 = settings20.prefsEditor;
                    editor16.putBoolean("animations", z17);
                    editor16.commit();
                    java.util.concurrent.atomic.AtomicBoolean atomicBoolean16 = settings20.animations;
                    if (atomicBoolean16 != null) {
                        atomicBoolean16.set(z17);
                    }
                    boolean animations = AppImpl.preferences.getAnimations();
                    // SkinManager.reloadSkin runs after the flip and before bit 4 is set in the
                    // result.
                    SkinManager.reloadSkin();
                    PreferenceActivity preferenceActivity9 = this.activity;
                    preferenceActivity9.setResult(preferenceActivity9.resultFlags |= 4);
                    checked = animations;
                } else if (itemId == StringResourceIds.settings_can_undo) {
                    AppSettings settings21 = AppImpl.preferences;
                    boolean z18 = !settings21.getCanUndo();
                    android.content.SharedPreferences.Editor editor17 = settings21.prefsEditor;
                    editor17.putBoolean("can_undo", z18);
                    editor17.commit();
                    java.util.concurrent.atomic.AtomicBoolean atomicBoolean17 = settings21.canUndo;
                    if (atomicBoolean17 != null) {
                        atomicBoolean17.set(z18);
                    }
                    checked = AppImpl.preferences.getCanUndo();
                } else if (itemId == StringResourceIds.settings_allow_shizuku) {
                    AppSettings settings22 = AppImpl.preferences;
                    // Shizuku is toggled through setAllowShizuku and read back through getShizuku.
                    settings22.setAllowShizuku(!settings22.getShizuku());
                    checked = AppImpl.preferences.getShizuku();
                } else if (itemId == StringResourceIds.settings_trash) {
                    AppSettings settings23 = AppImpl.preferences;
                    boolean z19 = !settings23.getCanTrash();
                    android.content.SharedPreferences.Editor editor18 = settings23.prefsEditor;
                    editor18.putBoolean("can_trash", z19);
                    editor18.commit();
                    java.util.concurrent.atomic.AtomicBoolean atomicBoolean18 = settings23.canTrash;
                    if (atomicBoolean18 != null) {
                        atomicBoolean18.set(z19);
                    }
                    checked = AppImpl.preferences.getCanTrash();
                } else if (itemId == StringResourceIds.settings_remember_del_option) {
                    AppSettings settings24 = AppImpl.preferences;
                    boolean z20 = !settings24.getRememberDeleteOption();
                    android.content.SharedPreferences.Editor editor19 = settings24.prefsEditor;
                    editor19.putBoolean("remember_delete_option", z20);
                    editor19.commit();
                    java.util.concurrent.atomic.AtomicBoolean atomicBoolean19 = settings24.rememberDeleteOption;
                    if (atomicBoolean19 != null) {
                        atomicBoolean19.set(z20);
                    }
                    checked = AppImpl.preferences.getRememberDeleteOption();
                } else if (itemId == StringResourceIds.settings_static_enc_key) {
                    AppSettings settings25 = AppImpl.preferences;
                    // fixed_enc_key, like the other plain rows, gets no result bit; only the
                    // stored value and the row change.
                    boolean z21 = !settings25.getFixedEncKey();
                    android.content.SharedPreferences.Editor editor20 = settings25.prefsEditor;
                    editor20.putBoolean("fixed_enc_key", z21);
                    editor20.commit();
                    java.util.concurrent.atomic.AtomicBoolean atomicBoolean20 = settings25.fixedEncKey;
                    if (atomicBoolean20 != null) {
                        atomicBoolean20.set(z21);
                    }
                    checked = AppImpl.preferences.getFixedEncKey();
                } else if (itemId == StringResourceIds.settings_play_background) {
                    AppSettings settings26 = AppImpl.preferences;
                    boolean z22 = !settings26.getPlayBackground();
                    android.content.SharedPreferences.Editor editor21 = settings26.prefsEditor;
                    editor21.putBoolean("play_background", z22);
                    editor21.commit();
                    java.util.concurrent.atomic.AtomicBoolean atomicBoolean21 = settings26.playBackground;
                    if (atomicBoolean21 != null) {
                        atomicBoolean21.set(z22);
                    }
                    checked = AppImpl.preferences.getPlayBackground();
                } else if (itemId == StringResourceIds.settings_back_to_visited_folder) {
                    AppSettings settings27 = AppImpl.preferences;
                    boolean z23 = !settings27.getBackToVisitedFolder();
                    android.content.SharedPreferences.Editor editor22 = settings27.prefsEditor;
                    editor22.putBoolean("back_to_visited_folder", z23);
                    editor22.commit();
                    java.util.concurrent.atomic.AtomicBoolean atomicBoolean22 = settings27.backToVisitedFolder;
                    if (atomicBoolean22 != null) {
                        atomicBoolean22.set(z23);
                    }
                    checked = AppImpl.preferences.getBackToVisitedFolder();
                } else if (itemId == StringResourceIds.settings_open_archive) {
                    AppSettings settings28 = AppImpl.preferences;
                    boolean z24 = !settings28.getOpenArchive();
                    android.content.SharedPreferences.Editor editor23 = settings28.prefsEditor;
                    editor23.putBoolean("open_archive", z24);
                    editor23.commit();
                    java.util.concurrent.atomic.AtomicBoolean atomicBoolean23 = settings28.openArchive;
                    if (atomicBoolean23 != null) {
                        atomicBoolean23.set(z24);
                    }
                    checked = AppImpl.preferences.getOpenArchive();
                } else if (itemId == StringResourceIds.settings_show_toast) {
                    AppSettings settings29 = AppImpl.preferences;
                    boolean z25 = !settings29.getShowToasts();
                    android.content.SharedPreferences.Editor editor24 = settings29.prefsEditor;
                    editor24.putBoolean("show_toasts", z25);
                    editor24.commit();
                    java.util.concurrent.atomic.AtomicBoolean atomicBoolean24 = settings29.showToasts;
                    if (atomicBoolean24 != null) {
                        atomicBoolean24.set(z25);
                    }
                    checked = AppImpl.preferences.getShowToasts();
                } else if (itemId == StringResourceIds.settings_full_wake_lock) {
                    AppSettings settings30 = AppImpl.preferences;
                    boolean z26 = !settings30.getFullWakeLock();
                    android.content.SharedPreferences.Editor editor25 = settings30.prefsEditor;
                    editor25.putBoolean("full_wake_lock", z26);
                    editor25.commit();
                    java.util.concurrent.atomic.AtomicBoolean atomicBoolean25 = settings30.fullWakeLock;
                    if (atomicBoolean25 != null) {
                        atomicBoolean25.set(z26);
                    }
                    checked = AppImpl.preferences.getFullWakeLock();
                } else if (itemId == StringResourceIds.settings_enable_logging) {
                    AppSettings settings31 = AppImpl.preferences;
                    boolean z27 = !settings31.getEnableLogging();
                    android.content.SharedPreferences.Editor editor26 = settings31.prefsEditor;
                    editor26.putBoolean("enable_logging", z27);
                    editor26.commit();
                    java.util.concurrent.atomic.AtomicBoolean atomicBoolean26 = settings31.enableLogging;
                    if (atomicBoolean26 != null) {
                        atomicBoolean26.set(z27);
                    }
                    boolean enableLogging = AppImpl.preferences.getEnableLogging();
                    // Turning logging on invalidates the helper's volumes and restarts logging in
                    // the activity. Turning it off instead starts SettingsRunnable code 20 on a
                    // daemon thread, which does not hold up JVM exit.
                    if (enableLogging) {
                        AppImpl.helper.invalidateVolumes();
                        boolean z31 = PreferenceActivity.updateInProgress;
                        this.activity.restartLogging();
                    } else {
                        Object logLock = AppLog.lock;
                        InterruptibleThread interruptibleThread = new InterruptibleThread(new SettingsRunnable((byte) 20));
                        interruptibleThread.setDaemon(true);
                        interruptibleThread.start();
                    }
                    checked = enableLogging;
                } else {
                    // Rows without a toggle: reset, custom date format and export each run their
                    // action, dismiss the dialog and return, which skips the icon update below.
                    if (itemId == StringResourceIds.reset) {
                        boolean z28 = PreferenceActivity.updateInProgress;
                        // The activity's resetSettings is called first, and the toggle dialog is
                        // dismissed only after it returns.
                        this.activity.resetSettings();
                        this.dialog.dismiss();
                        return;
                    }
                    if (itemId == StringResourceIds.settings_custom_datetime) {
                        boolean z29 = PreferenceActivity.updateInProgress;
                        this.activity.showDateFormatDialog();
                        this.dialog.dismiss();
                        return;
                    }
                    if (itemId == StringResourceIds.export) {
                        // Export starts with 0 and two null arguments, and then the dialog closes.
                        PreferenceActivity.startExport(this.activity, 0, null, null);
                        this.dialog.dismiss();
                        return;
                    }
                    // Any unknown id ends up unchecked: the row is redrawn with the unchecked
                    // icon, and no setting is touched.
                    checked = false;
                }
                // A failure while redrawing is caught here on its own, so the setting written
                // above stays changed even if the row cannot show it.
                try {
                    // The icon and the checked state both come from checked, so they always
                    // agree.
                    item.icon = checked ? this.activity.checkedIcon : this.activity.uncheckedIcon;
                    item.setChecked(checked);
                    // The checked state is announced only after the row's icon and checked flag
                    // have been updated.
                    ShareUtils.announceCheckedState(checked);
                } catch (Throwable th) {
                    AppLog.errorTagged("PrefAct", StringUtils2.describe(th));
                    Toaster.show(StringResourceIds.failed);
                }
            } catch (Throwable th2) {
                AppLog.errorTagged("PrefAct", StringUtils2.describe(th2));
                Toaster.show(StringResourceIds.failed);
            }
        }
    }
}
