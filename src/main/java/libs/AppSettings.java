package libs;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.text.TextUtils;

import com.fenbemex.AppImpl;
import com.fenbemex.activities.BaseActivity;
import com.fenbemex.activities.PreferenceActivity;

import java.nio.charset.Charset;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class AppSettings {
    /**
     * Used as the pause_thumb_loader default: true on a non-modern platform or when
     * AppContext.level is 2 or lower.
     */
    public static final boolean legacyDefault = !FeatureFlags.isModernPlatform() || AppContext.level <= 2;
    private static final String tag = "SETTINGS";
    public final SharedPreferences prefs;
    public final Editor prefsEditor;
    /**
     * Keys that a filtered, non-full import may write into the main prefs.
     */
    public final List allowedKeys = Arrays.asList("custom_key_", "RADIO_", "default_locale", "default_folder", "main_password", "startup_password", "select_by_icon", "show_toasts", "date_pattern", "archive_encoding", "hidden_files", "drawer_mode", "custom_usb_otg", "has_recent", "fixed_drawer", "draw_tab_close", "detailed_view_extra", "file_extension", "menu_orders", "dual_panel", "transition_by_scroll", "swipe_new_tab", "bottom_bar", "auto_folder_preview", "only_folder_name", "highlight_visited", "split_action_bar", "show_hidden", "text_editor", "player", "image_viewer", "ebook_reader", "html_viewer", "search_options", "saved_customized", "show_tab_bar", "shell_everywhere", "allow_root", "auto_update", "show_tool_bar", "open_archive", "enable_logging", "cache_thumbs", "full_wake_lock", "animations", "custom_app_title", "merge_tasks", "keep_last_modified", "view_reset_zoom", "pause_thumb_loader", "full_filename", "update_media_store", "force_overwrite", "can_undo", "fixed_enc_key", "swipe_to_refresh", "save_tabs_on_exit", "ioe", "no_thumbnail", "detailed_drawer", "editable_drawer", "blacklist_mounts", "custom_key_AUTO_TASKS", "root_direct_copy", "regex_patterns", "breadcrumb", "rename_before_delete", "pinch_to_zoom", "drag_and_drop", "tap_to_execute", "drawer_options", "auto_remount", "system_share", "night_skin", "home_folder", "delete_without_asking", "change_view_globally", "notify_pkg_update", "operation_poll_size", "data_folder_in_root", "folder_symbols", "swipe_to_show_hide", "can_trash", "full_dual_panel", "grid_columns", "thumb_ext", "code_editor", "active_local_server", "remember_delete_option", "folders_app_icon", "crop_thumbs", "tabs", "file_provider_path_mode", "play_background", "shizuku", "internal_store", "info_balloon", "swipe_loop", "grid_font_size", "setenforce");
    public AtomicBoolean customAppTitle, showToolBar, autoUpdate, dragAndDrop, allowRoot, splitActionBar, fullWakeLock,
        detailedViewExtra, fullDualPanel, dualPanel, animations, shell_everywhere, enableLogging, cacheThumbs, folderSymbols, keepLastModified,
        swipeToShowHide, tapToExecute, swipeToRefresh, saveTabsOnExit, fixedEncKey, shizuku, internal_store, openArchive, customUsbOtg;
    public AtomicBoolean selectByIcon, showToasts, backToVisitedFolder, canUndo, breadcrumb, rememberDeleteOption, pinchToZoom,
        dataFolderInRoot, canTrash, playBackground, swipe_loop, transitionByScroll, swipe_new_tab, bottomBar, autoFolderPreview, onlyFolderName,
        highlightVisited, showHidden, noThumbnail, drawTabClose, changeViewGlobally, mergeTasks, pauseThumbLoader, fullFilename, viewResetZoom,
        startupPassword, autoRemount, showTabBar, fileExtension, updateMediaStore, cropThumbs;
    public AtomicBoolean bundleCache, dataFlag, loadFlag, pathFlag, putFlag, cachedFlag, spareFlag, extraFlag;
    public String datePattern, nightSkin, defaultFolder, defaultLocale, savedCustomized, cachedText, mainPassword, hiddenFiles, homeFolder, objectValue;
    public List cachedList, regexPatterns;
    public LinkedHashMap menuOrders;
    public Charset charset;
    public Boolean[] drawerOptions;
    public ArrayList nodeList, cachedNodes;
    public Integer cachedInt, cachedGridIntValue;
    public AtomicInteger drawerMode;
    public Properties systemProps, textEditorProps, codeEditorProps, nullProps, falseProps, voidProps, mainProps;
    public Map folderIcons;
    public SimpleDateFormat dateFormatCache;
    public Integer gridColumns;
    /**
     * The editor of the main prefs (the same object as prefsEditor).
     */
    public final Editor editor;
    /**
     * Cached option sets, loaded by their screens with loadProperties when null.
     */
    public Properties searchOptions, editorProps, viewerProperties, imageViewerProps, playerProperties, ebookReaderProperties;
    /**
     * The parsed skin list and the last saved color entries; reset to null to reload.
     */
    public List cachedSkinList, unusedList;
    /**
     * The stored auto tasks text, cached by FileActionDispatcher.
     */
    public String autoTasksCache;
    /**
     * The main prefs (the same object as prefs).
     */
    public final SharedPreferences store, sharedPreferences, sharedPrefs;
    /**
     * The charset of names in ZIP archives that store none ("archive_encoding"), read once from
     * the prefs; null until then.
     */
    public java.nio.charset.Charset archiveEncoding;
    /** The mount points never remounted ("blacklist_mounts"), read once from the prefs; null until then. */
    public ArrayList blacklistMounts;
    /**
     * Caches that their screens create from the prefs when null and update on change.
     */
    public AtomicBoolean activeLocalServer, localServerActive, notifyPkgUpdate, fileProviderPathMode, renameBeforeDelete, systemShare, unusedFlag;
    public Integer operationPoolSize;
    public ArrayList tabs;
    public String thumbExtCache, thumbExtensions, adMobId;
    /**
     * The pause_thumb_loader default (legacyDefault).
     */
    public static final boolean pauseThumbDefault = legacyDefault;

    public AppSettings() {
        // This is the same file that PreferenceManager's default shared preferences use. All
        // setters share the single editor created below.
        prefs = openPreferences(AppContext.packageName() + "_preferences");
        prefsEditor = prefs.edit();
        editor = prefsEditor;
        store = prefs;
        sharedPreferences = prefs;
        sharedPrefs = prefs;
    }

    public static boolean writeBackup(JSONObject data, String name, String date, String path) throws JSONException {
        byte[] bytes = StringUtils2.toBytesSafely(data.toString(2), CharsetHolder.defaultCharset);
        // Spaces in the date become '_' and colons become '-' before sanitizing, so a time "10:30
        // AM" turns into "10-30_AM". The file always ends in ".mic".
        String fileName = StringHelper.concat(StringJoin.concat("FenbeMex_", name), StringUtils2.sanitizePath(date.replace(" ", "_").replace(":", "-")), ".mic");

        // With no target folder, the backup goes to the download folder and the file name gets an
        // "Old_Backup_" prefix.
        if (StringUtils2.isEmpty(path)) {
            path = StorageRegistry.getDownloadPath();
            fileName = "Old_Backup_" + fileName;
        }

        path = StringUtils2.joinPath(path, fileName);
        ArchiveOptions fs = ConnectionManager.get(path);
        path = fs.resolveUniquePath(false, path, null, new AtomicInteger(1), false, false);
        PlayerBridge fst = new PlayerBridge(bytes);
        FileInfo fi = fs.writeStream(new StreamFetcher(fst), 0l, path, null, null, true);
        // A null result from writeStream is reported as failure, and onFileCreated is only called
        // for a written file.
        if (fi == null) return false;
        HubUtils.onFileCreated(fi);
        return true;
    }

    public static JSONObject prefsToJson(SharedPreferences pref) throws JSONException {
        JSONObject js = new JSONObject();
        // A null preferences object or map gives an empty JSON object. Values are copied with
        // their stored types.
        if (pref != null) {
            Map<String, ?> m = pref.getAll();
            if (m != null) for (String e : m.keySet()) {
                js.put(e, m.get(e));
            }
        }

        return js;
    }

    public static List defaultCsvFields() {
        // The first field is the current time in milliseconds; the remaining fields are fixed
        // defaults, most of them empty.
        return Arrays.asList(StringUtils2.split(System.currentTimeMillis() + ",100,false,true,,,,,,,,,,,,,,,,,,,,,,,,,,,,,,,,,,,,,,false,false,,,,,,,,,,,,,,,,,,,,,,,,,,,,,true,true,,,,,,,,,,,,,,,,,,,,,,,,,,,", -1, ","));
    }

    /**
     * Lowercases and collapses runs of , + - _ | ; * : / space and dot into single spaces. "
     * Foo-Bar_baz..qux " becomes "foo bar baz qux". null or blank input gives "".
     */
    public static String normalizeKeywords(String s) {
        if (s != null) {
            s = s.trim();
            if (!s.isEmpty()) {
                String[] t = s.toLowerCase(Locale.ROOT).split("[,\\+\\-_\\|;\\*:/ \\.]+");
                StringBuilder b = new StringBuilder();
                for (String a : t) {
                    // A leading separator produces an empty first token, which is skipped here.
                    if (!a.isEmpty()) {
                        b.append(a).append(" ");
                    }
                }
                return b.toString().trim();
            }
        }

        return "";
    }

    public static SharedPreferences openPreferences(String name) {
        try {
            return AppContext.context.getSharedPreferences(name, Context.MODE_PRIVATE);
        } catch (Throwable e) {
            AppLog.errorFormat("SETTINGS", "PREF", StringUtils2.errorText(e));
        }

        return new EmptyPreferences();
    }

    public final void saveFolderIcons(Map m) {
        StringBuilder str = new StringBuilder();
        // Keys must be Integer and values String; anything else fails the casts. Each pair is
        // written as "key=value," before encryption.
        for (Object key : m.keySet()) {
            str.append((Integer) key).append("=").append((String) m.get(key)).append(",");
        }

        String s = ByteCodec2.encryptWithDefaultKey(str.toString());
        prefsEditor.putString("folders_app_icon", s);
        prefsEditor.commit();
        if (folderIcons != null) folderIcons = m;
    }

    public final boolean getSwipeLoop() {
        if (swipe_loop == null) {
            swipe_loop = new AtomicBoolean(prefs.getBoolean("swipe_loop", false));
        }

        return swipe_loop.get();
    }

    public final boolean getBottomBar() {
        if (bottomBar == null) {
            bottomBar = new AtomicBoolean(prefs.getBoolean("bottom_bar", false));
        }

        return bottomBar.get();
    }

    public final void setCustomKey(String name, String s) {
        // An empty or null value removes the key instead of storing "".
        if (StringUtils2.isEmpty(s)) prefsEditor.remove("custom_key_" + name);
        else prefsEditor.putString("custom_key_" + name, s);
        prefsEditor.commit();
    }

    public final boolean getInternalStore() {
        if (internal_store == null) {
            internal_store = new AtomicBoolean(prefs.getBoolean("internal_store", false));
        }
        return internal_store.get();
    }

    public final boolean getShowHidden() {
        if (showHidden == null) {
            showHidden = new AtomicBoolean(prefs.getBoolean("show_hidden", true));
        }

        return showHidden.get();
    }

    public final boolean getNoThumbnail() {
        if (noThumbnail == null) {
            noThumbnail = new AtomicBoolean(prefs.getBoolean("no_thumbnail", false));
        }

        return noThumbnail.get();
    }

    public final boolean getShowToolBar() {
        if (showToolBar == null) {
            showToolBar = new AtomicBoolean(prefs.getBoolean("show_tool_bar", true));
        }

        return showToolBar.get();
    }

    public final void setShizuku(boolean value) {
        prefsEditor.putBoolean("shizuku", value);
        prefsEditor.commit();
        // Setters commit synchronously and update the cached value only if it was already loaded;
        // otherwise the next get reads the committed value.
        if (shizuku != null) shizuku.set(value);
    }

    public final boolean getCustomUsbOtg() {
        if (customUsbOtg == null) {
            customUsbOtg = new AtomicBoolean(prefs.getBoolean("custom_usb_otg", !FeatureFlags.isModernPlatform()));
        }

        return customUsbOtg.get();
    }

    public final boolean importSettings(String data) {
        try {
            JSONObject root = new JSONObject(data);
            int type = root.optInt("type");
            UriDatabase dbHandler = AppImpl.uriDatabase;
            JSONObject db = root.optJSONObject("db");
            // Type 1 files hold bookmarks only. Their URIs, like those of files without a "pref"
            // section, replace the current ones instead of being merged.
            boolean replace = type == 1 || !root.has("pref");
            // Database import runs under the database object's monitor, the same lock exportBackup
            // takes while reading it.
            synchronized (dbHandler) {
                if (db != null) {
                    dbHandler.importUris(db.optJSONArray("uris"), replace);
                    dbHandler.importPackages(db.optJSONArray("packages"));
                }
            }
            // Type 1 files carry no prefs, so the prefs step is skipped for them.
            if (type != 1) {
                importSections(root.optJSONObject("pref"));
            }
            Toaster.show(StringResourceIds.done);
            return true;
        } catch (Throwable t) {
            AppLog.errorTagged(tag, StringUtils2.errorText(t));
            Toaster.show(StringResourceIds.failed);
        }
        return false;
    }

    /** Same as {@link #isHiddenFile(int)}. */
    public final boolean isHiddenId(int index) { return isHiddenFile(index); }

    public final boolean isHiddenFile(int index) {
        String s;
        if (hiddenFiles == null) {
            hiddenFiles = s = prefs.getString("hidden_files", "");
        } else s = hiddenFiles;
        // The stored value lists indexes, each followed by a comma; an empty string hides nothing.
        return ("," + s).contains("," + index + ",");
    }

    public final Boolean[] getDrawerOptions() {
        if (drawerOptions == null) {
            drawerOptions = new Boolean[10];
            StringBuilder def = new StringBuilder();
            // Slots 0 to 3 default from the detailed_drawer, editable_drawer, fixed_drawer and
            // has_recent preferences.
            def.append(prefs.getBoolean("detailed_drawer", true) ? "1" : "0").append("|");
            def.append(prefs.getBoolean("editable_drawer", true) ? "1" : "0").append("|");
            def.append(prefs.getBoolean("fixed_drawer", AppImpl.isLargeScreen) ? "1" : "0").append("|");
            def.append(prefs.getBoolean("has_recent", true) ? "1" : "0").append("|0|1|0|||");

            String s = prefs.getString("drawer_options", def.toString());
            if (!StringUtils2.isEmpty(s)) {
                // The string must split into 10 '|' fields. The built default "1|1|0|1|0|1|0|||"
                // has three empty trailing fields, which read as false.
                String[] t = StringUtils2.split(s, 10, "\\|");

                if (t.length >= 10) {
                    for (int i = 0; i < 10; i++) {
                        // An empty slot 5 counts as enabled, so strings saved before that slot
                        // existed default it to on.
                        if (i == 5 && "".equals(t[i])) t[i] = "1";
                        drawerOptions[i] = "1".equals(t[i]);
                    }
                } else {
                    drawerOptions[0] = true;
                    drawerOptions[1] = true;
                    drawerOptions[2] = false;
                    drawerOptions[3] = true;
                    drawerOptions[4] = false;
                    drawerOptions[5] = true;
                    drawerOptions[6] = false;
                    drawerOptions[7] = false;
                    drawerOptions[8] = false;
                    drawerOptions[9] = false;
                }
            }
        }

        return drawerOptions;
    }

    public final Map getMenuOrders() {
        if (menuOrders == null) {
            menuOrders = new LinkedHashMap();
            String s = prefs.getString("menu_orders", "0=0,1,2,3,4,5,06,07,08,09,010,11,12,13,14,15,16,17,18,019,20,21&3=0,1,2,3,4,5,06");
            if (!StringUtils2.isEmpty(s)) {
                // The stored format is "type=id,id,...&type=...". The default holds two groups,
                // types 0 and 3.
                String[] links = StringUtils2.split(s, 0, "&");
                for (String n : links) {
                    String a[] = StringUtils2.split(n, 0, "=");
                    if (a.length == 2) {
                        // A non-numeric type throws NumberFormatException out of this getter.
                        // Groups without exactly one '=' are skipped.
                        int type = Integer.parseInt(a[0]);

                        // Item ids stay strings, so entries with a leading zero such as "06" keep
                        // that zero.
                        menuOrders.put(CharStringBase.menuKey(type), StringUtils2.split(a[1], 0, ","));
                    }
                }
            }
        }
        return menuOrders;
    }

    public final void setSwipeLoop(boolean b) {
        prefsEditor.putBoolean("swipe_loop", b);
        prefsEditor.commit();
        if (swipe_loop != null) swipe_loop.set(b);

        // swipe_loop and swipe_new_tab are kept mutually exclusive. The nested call passes false,
        // so it cannot call back here.
        if (b && getSwipeNewTab()) {
            setSwipeNewTab(false);
        }
    }

    public final boolean getTransitionByScroll() {
        if (transitionByScroll == null) {
            transitionByScroll = new AtomicBoolean(prefs.getBoolean("transition_by_scroll", !FeatureFlags.isCompactPlatform() && !AppImpl.isLargeScreen));
        }

        return transitionByScroll.get();
    }

    public final void setSavedCustomized(String val) {
        // null is stored as "" so the key exists, which keeps the night-mode fallback in
        // getSavedCustomized from firing. The field keeps null, so the next read loads that "".
        prefsEditor.putString("saved_customized", val == null ? "" : val);
        prefsEditor.commit();
        savedCustomized = val;
    }

    public final Map getFolderIcons() {
        if (folderIcons == null) {
            String dir[];
            folderIcons = new HashMap();
            ArrayList list = StringUtils2.splitToList(',', 0, 0, ByteCodec2.decryptWithDefaultKey(prefs.getString("folders_app_icon", ""), true));

            for (Object aList : list) {
                String s = (String) aList;
                // A limit of 2 keeps any '=' inside the value. Only well-formed pairs are kept,
                // and -1 is passed as the fallback when parsing the key.
                dir = StringUtils2.split(s, 2, "=");
                if (dir.length == 2) folderIcons.put(AppContext.parseIntOr(-1, dir[0]), dir[1]);
            }
        }

        return folderIcons;
    }

    // Returns the last imported key, or null if nothing could be imported
    public final synchronized String importPrefs(JSONObject prefs, Editor e, boolean full, boolean clear) {
        if (prefs == null) return null;
        String lastKey = null;
        // Editor.clear() is applied at commit before the puts, whatever the call order, so the
        // target file ends up holding only the imported keys.
        if (clear) e.clear();
        try {
            for (Iterator<String> keys = prefs.keys(); keys.hasNext(); ) {
                String key = keys.next();
                // A key containing a line break is logged and skipped rather than stored.
                if (key.contains("\n")) {
                    AppLog.warnTagged(tag, "Wrong key name > " + key);
                    continue;
                }

                // The whitelist is checked against the lowercased key, so mixed-case entries such
                // as the custom key and radio prefixes are only reached through the startsWith
                // checks, which use the key as given. A full import skips all of these filters.
                if (full || allowedKeys.contains(key.toLowerCase(Locale.ROOT)) || key.startsWith("custom_key_") || key.startsWith("RADIO_")) {
                    Object val = prefs.get(key);
                    if (val == null) continue;
                    String tempVal = String.valueOf(val);
                    try {
                        // Only Integer, Long, Float, String and Boolean values are written. A
                        // value of any other JSON type is skipped without an error but still
                        // becomes the last imported key.
                        if (val instanceof Integer) e.putInt(key, Integer.parseInt(tempVal));
                        else if (val instanceof Long) e.putLong(key, Long.parseLong(tempVal));
                        else if (val instanceof Float) e.putFloat(key, Float.parseFloat(tempVal));
                        else if (val instanceof String) e.putString(key, tempVal);
                        else if (val instanceof Boolean) e.putBoolean(key, Boolean.parseBoolean(tempVal));
                    } catch (Throwable t) {
                        AppLog.errorFormat(tag, "IMP", StringUtils2.errorText(t));
                    }
                    // This is set even when the put above threw, so a non-null result means a key
                    // passed the filter, not that it was stored.
                    lastKey = key;
                }
            }
            // Commit first and then drop every cached field, so the lazy getters re-read the
            // values just written instead of serving the old ones.
            e.commit();
            clearCache();
            return lastKey;
        } catch (Throwable t) {
            AppLog.errorTagged(tag, StringUtils2.errorText(t));
        }

        // Reached when an exception escapes the loop; the commit and cache reset above are skipped
        // in that case.
        return null;
    }

    public final boolean getShellEverywhere() {
        if (shell_everywhere == null) {
            shell_everywhere = new AtomicBoolean(prefs.getBoolean("shell_everywhere", false));
        }

        return shell_everywhere.get();
    }

    public final void saveEditorProps(boolean mode, String encoding, boolean wordWrap, int fontSize, boolean lineNumber, boolean whitespace, String highlight, String highlight_old, boolean autoindent, int spaces, int fullViewSize, boolean char_viewer_bar, boolean fullScreen, boolean spellCheck, boolean no_keyboard, String saved_offs, boolean autoComplete, boolean start_with_keyboard, boolean start_at_end, boolean save_offsets, boolean tab_space) {
        // A previous highlight name longer than 20 characters is dropped instead of saved.
        if (!StringUtils2.isEmpty(highlight_old) && highlight_old.length() > 20) highlight_old = "";

        // Properties.setProperty rejects null values, so encoding, highlight and saved_offs must
        // not be null.
        Properties prop = new Properties();
        prop.setProperty("encoding", encoding);
        prop.setProperty("wrap", String.valueOf(wordWrap));
        prop.setProperty("fontsize", String.valueOf(fontSize));
        prop.setProperty("line_numbers", String.valueOf(lineNumber));
        prop.setProperty("highlight", highlight);
        prop.setProperty("auto_indent", String.valueOf(autoindent));
        prop.setProperty("editor_mode", String.valueOf(spaces));
        prop.setProperty("full_view_size", String.valueOf(fullViewSize));
        prop.setProperty("chars_view", String.valueOf(char_viewer_bar));
        prop.setProperty("fullscreen", String.valueOf(fullScreen));
        prop.setProperty("highlight_old", highlight_old);
        prop.setProperty("spell_check", String.valueOf(spellCheck));
        prop.setProperty("no_keyboard", String.valueOf(no_keyboard));
        prop.setProperty("saved_offs", saved_offs);
        prop.setProperty("auto_complete", String.valueOf(autoComplete));
        prop.setProperty("start_with_keyboard", String.valueOf(start_with_keyboard));
        prop.setProperty("start_at_end", String.valueOf(start_at_end));
        prop.setProperty("save_offsets", String.valueOf(save_offsets));
        prop.setProperty("tab_space", String.valueOf(tab_space));
        prop.setProperty("show_whitespace", String.valueOf(whitespace));

        // This is the text that is persisted and later parsed by loadProperties. The Properties
        // object built above is only kept as the in-memory copy.
        String properties = "encoding=" + encoding + "\nwrap=" + wordWrap + "\nfontsize=" + fontSize + "\nline_numbers=" + lineNumber + "\nhighlight=" + highlight + "\nauto_indent=" + autoindent + "\neditor_mode=" + spaces + "\nfull_view_size=" + fullViewSize
                + "\nchars_view=" + char_viewer_bar + "\nfullscreen=" + fullScreen + "\nhighlight_old=" + highlight_old + "\nspell_check=" + spellCheck + "\nno_keyboard=" + no_keyboard + "\nsaved_offs=" + saved_offs
                + "\nauto_complete=" + autoComplete + "\nstart_with_keyboard=" + start_with_keyboard + "\nstart_at_end=" + start_at_end + "\nsave_offsets=" + save_offsets + "\ntab_space=" + tab_space + "\nshow_whitespace=" + whitespace;

        prefsEditor.putString(mode ? "code_editor" : "text_editor", properties);
        prefsEditor.commit();

        // The mode flag picks both the preference key and the cached field: true for the code
        // editor, false for the text editor.
        if (mode) codeEditorProps = prop;
        else textEditorProps = prop;
    }

    /**
     * Resets every lazily loaded field so the next get reads from the prefs again. importPrefs
     * calls this after each import.
     */
    public final synchronized void clearCache() {
        defaultLocale = null;
        defaultFolder = null;
        charset = null;
        drawerMode = null;
        cachedList = null;
        mainPassword = null;
        cachedInt = null;
        startupPassword = null;
        changeViewGlobally = null;
        cachedFlag = null;
        backToVisitedFolder = null;
        selectByIcon = null;
        showToasts = null;
        datePattern = null;
        hiddenFiles = null;
        drawTabClose = null;
        cachedNodes = null;
        gridColumns = null;
        cachedGridIntValue = null;
        pinchToZoom = null;
        objectValue = null;
        dataFolderInRoot = null;
        dragAndDrop = null;
        detailedViewExtra = null;
        customUsbOtg = null;
        extraFlag = null;
        menuOrders = null;
        dualPanel = null;
        bundleCache = null;
        cropThumbs = null;
        fullDualPanel = null;
        dataFlag = null;
        noThumbnail = null;
        nodeList = null;
        transitionByScroll = null;
        swipe_new_tab = null;
        swipe_loop = null;
        bottomBar = null;
        autoFolderPreview = null;
        folderSymbols = null;
        onlyFolderName = null;
        archiveEncoding = null;
        blacklistMounts = null;
        highlightVisited = null;
        splitActionBar = null;
        showHidden = null;
        pauseThumbLoader = null;
        fullFilename = null;
        mergeTasks = null;
        tapToExecute = null;
        keepLastModified = null;
        viewResetZoom = null;
        showTabBar = null;
        putFlag = null;
        allowRoot = null;
        internal_store = null;
        autoUpdate = null;
        showToolBar = null;
        breadcrumb = null;
        openArchive = null;
        enableLogging = null;
        cacheThumbs = null;
        fullWakeLock = null;
        animations = null;
        shizuku = null;
        customAppTitle = null;
        textEditorProps = null;
        codeEditorProps = null;
        falseProps = null;
        nullProps = null;
        voidProps = null;
        mainProps = null;
        systemProps = null;
        savedCustomized = null;
        nightSkin = null;
        drawerOptions = null;
        cachedText = null;
        regexPatterns = null;
        updateMediaStore = null;
        canUndo = null;
        canTrash = null;
        rememberDeleteOption = null;
        fixedEncKey = null;
        swipeToRefresh = null;
        loadFlag = null;
        swipeToShowHide = null;
        saveTabsOnExit = null;
        pathFlag = null;
        folderIcons = null;
        playBackground = null;
        homeFolder = null;
        fileExtension = null;
        autoRemount = null;
        shell_everywhere = null;
    }

    public final boolean getCustomAppTitle() {
        if (customAppTitle == null) {
            customAppTitle = new AtomicBoolean(prefs.getBoolean("custom_app_title", true));
        }

        return customAppTitle.get();
    }

    public final void setDrawerOptions(Boolean[] o) {
        String c = "";
        if (o != null && o.length != 0) {
            // TextUtils.join writes the Booleans as "true"/"false"; they are shortened to "1"/"0"
            // below to match the format getDrawerOptions reads.
            c = TextUtils.join("|", o);
        }

        if (StringUtils2.isEmpty(c)) prefsEditor.remove("drawer_options");
        else prefsEditor.putString("drawer_options", c.replace(" ", "").replace("true", "1").replace("false", "0"));
        prefsEditor.commit();
        drawerOptions = getDrawerOptions();
    }

    public final String getSavedCustomized() {
        if (savedCustomized == null) {
            // The built-in "Gray" skin is applied only when nothing was ever saved, no skin is
            // active and night mode is on.
            if ((savedCustomized = prefs.getString("saved_customized", null)) == null && SkinManager.activeSkin == null && SkinManager.nightMode) {
                PreferenceActivity.applySkin("Gray", SkinManager.decode
                    ("#cQK69eoVgupEskHCt57_89NgSzNFk8MBuvNgX7h-4w0FwG4VbAHcHlEGlIBsyM_9Y16DiluoMUrhmh7NMeL58sqnhOx8Ixi7XGQB222BipbnnGz10ClTJgx7DAiucD6lfcEIyvmNYZ3-aYc4moCSm2NwkOi30R7FZQD0fanEqAAPygsaqvuQncsQN7j0zkJOt88y9L7Zyf_htFqEtLY3vb6h3jsobo92mDNASBJ5RYtucCr5S8cMNMERS8JmA3bz5LTyNLO68aWu_UrAw8RTu4OZJL2lJOfY0rdb5Bf5iR50cHaAmJWM8GwO2_NRSTM6dYXH8xzvDhw8pElp-0hkci6TAk8qvI5gcRPfbDSkdEjmUImRguNcRf4KZHleNLNL_PMFGXGdnrgSvQGzN6HXP73WdaEIjgIHuz_R_deBAs6N5Vz8W-JbTg3_BA3oNAglv6rGbvhaw9jv3TTjPE5xXkUliWeH-UdrGuJP4RwfHSR1bvY3znwenJEyAqRdYQvaFcfomDsvJ15e8kefkVipMrO0OIXwnzUEq_yZxIwM-Ya0y4FOy029-OUAz-vQes6AtD-t4WVzaNvuzuy9gAu_EB4fTPMCpaBW1xTOyHWrydbpRxFZHIW9MoKpYLgVSwYHx2cX7EQsnYE-_gf2hL3ACfYVQh4NNBXp8kdOQUAjTyU5sGlp6ZbPBtwmCfOXww8ecxAg5GfJANPm8xadAgJLw2DeOp6oFCgZV448Sv8d2k3tDwa3PPbkbb9lMY7NJ23pK36wmNyIiEr58yrjq_XRj69RMYmtbQ-degyFV9hWZQ3vu5qjRVb3qgk-ZxMy0_RzMJEdPLUD5tE96dmZMAuyWGoTVQTIgzmM1KDBjE2oqpkl7Optt-MXxh6pl-zt1qO5pfQAPnsWCuEZtMGUyuxbQG8ndME8apL9ltghGRfgUsbwfBUu3qM3Q6muOP09eZMjNAVrf8nwBy-dapdQbQScZaKG1a_crXlQROe_YV4wTKM_iP2o_fy4GibYngTJNTVj"), null);
            }
        }

        return savedCustomized;
    }

    public final void setShowHidden(boolean b) {
        prefsEditor.putBoolean("show_hidden", b);
        prefsEditor.commit();
        if (showHidden != null) showHidden.set(b);
    }

    public final void setDrawerMode(int m) {
        prefsEditor.putInt("drawer_mode", m);
        prefsEditor.commit();
        if (drawerMode != null) drawerMode.set(m);
    }

    public final void setSwipeNewTab(boolean b) {
        prefsEditor.putBoolean("swipe_new_tab", b);
        prefsEditor.commit();
        if (swipe_new_tab != null) swipe_new_tab.set(b);

        // Mirror of setSwipeLoop: turning this on switches swipe_loop off. The call with false
        // ends the chain.
        if (b && getSwipeLoop()) {
            setSwipeLoop(false);
        }
    }

    public final String getDefaultFolder() {
        if (defaultFolder == null) defaultFolder = prefs.getString("default_folder", null);
        return defaultFolder;
    }

    public final boolean getFullDualPanel() {
        if (fullDualPanel == null) fullDualPanel = new AtomicBoolean(prefs.getBoolean("full_dual_panel", false));
        return fullDualPanel.get();
    }

    /** Same as {@link #getOnlyFolderName()}. */
    public final boolean onlyFolderName() { return getOnlyFolderName(); }

    /** Same as {@link #getTapToExecute()}. */
    public final boolean getTapExecute() { return getTapToExecute(); }

    /** Same as {@link #getStartupPassword()}. */
    public final boolean getStartupLock() { return getStartupPassword(); }

    /** Same as {@link #getBreadcrumb()}. */
    public final boolean getShowBreadcrumb() { return getBreadcrumb(); }

    /** Same as {@link #getCustomUsbOtg()}. */
    public final boolean getCustomOtg() { return getCustomUsbOtg(); }

    /** Same as {@link #getFixedEncKey()}. */
    public final boolean getStaticEncKey() { return getFixedEncKey(); }

    public final boolean getOnlyFolderName() {
        if (onlyFolderName == null) {
            onlyFolderName = new AtomicBoolean(prefs.getBoolean("only_folder_name", false));
        }

        return onlyFolderName.get();
    }

    public final String getHomeFolder() {
        // An empty stored home folder is treated as unset and replaced by the default path.
        if (homeFolder == null && StringUtils2.isEmpty
            (homeFolder = prefs.getString("home_folder", StorageRegistry.defaultHomePath))) {
            homeFolder = StorageRegistry.defaultHomePath;
        }

        return homeFolder;
    }

    public final void setViewResetZoom(boolean b) {
        prefsEditor.putBoolean("view_reset_zoom", b);
        prefsEditor.commit();
        if (viewResetZoom != null) viewResetZoom.set(b);
    }

    public final void saveRegexPatterns() {
        StringBuilder sb = new StringBuilder();
        for (String regex[] : (List<String[]>) regexPatterns) {
            // The first three fields are encoded so that '&' and '|' inside them cannot break the
            // format. The last two fields are written raw.
            sb.append(AppContext.encodeField(regex[0])).append('&').append(AppContext.encodeField(regex[1])).append('&').append(AppContext.encodeField(regex[2])).append('&').append(regex[3]).append('&').append(regex[4]).append('|');
        }
        String s = sb.toString();
        if (s.endsWith("|")) {
            // Drops the separator after the last entry, so "a&b&c&0&1|" is stored as "a&b&c&0&1".
            s = StringHelper.trimChars(1, 0, s);
        }
        prefsEditor.putString("regex_patterns", s);
        prefsEditor.commit();
    }

    public final SimpleDateFormat getDateFormat() {
        // dateFormat and cachedDateFormat are the same cache under the names the settings
        // screens reset; a reset of any of them builds the format again.
        if (dateFormatCache != null && dateFormat == dateFormatCache && cachedDateFormat == dateFormatCache) return dateFormatCache;
        dateFormatCache = null;
        // The pattern is read through getDatePattern, which resets the cached format the first
        // time it loads the pattern. An invalid pattern falls back to the default format, and no
        // pattern yields null.
        if (!StringUtils2.isEmpty(getDatePattern())) {
            try {
                // Locale.ENGLISH keeps month and day names the same regardless of the device
                // language.
                return dateFormat = cachedDateFormat = dateFormatCache = new SimpleDateFormat(getDatePattern(), Locale.ENGLISH);
            } catch (Throwable e) {
                AppLog.errorFormat(tag, "CTF", StringUtils2.errorText(e));
            }
            return dateFormat = cachedDateFormat = dateFormatCache = ResHelper.defaultDateFormat();
        }

        return null;
    }

    public final void importSections(JSONObject prefsJson) {
        if (prefsJson == null) return;
        // MAIN
        JSONObject prefs = prefsJson.optJSONObject("main");
        // Main prefs go through the whitelist and replace the current whitelisted ones; the others,
        // such as key_hash, stay. If "main" is absent, nothing is removed.
        if (prefs != null) {
            for (String key : this.prefs.getAll().keySet()) {
                if (allowedKeys.contains(key.toLowerCase(Locale.ROOT)) || key.startsWith("custom_key_") || key.startsWith("RADIO_")) prefsEditor.remove(key);
            }
        }
        String keyName = importPrefs(prefs, prefsEditor, false, false);

        // SKINS
        JSONObject skins = prefsJson.optJSONObject("skins");
        SharedPreferences prefs1 = openPreferences("Skins");
        Editor e1 = prefs1.edit();
        // Existing skins are wiped only when the main section imported something. A skins-only
        // file, as written by exportSkinBackup, adds its skins to the ones already stored.
        String skinName = importPrefs(skins, e1, true, keyName != null);

        // After a full settings import, or when no skin key came in, the skins are just reloaded.
        // Otherwise the imported file held skins only, and its last skin becomes the saved
        // customization if it parses.
        if (keyName != null || StringUtils2.isEmpty(skinName)) {
            SkinManager.reload();
        } else {
            try {
                if (!StringUtils2.isEmpty(SkinManager.parseSkin("" + skins.get(skinName)))) {
                    setSavedCustomized(skinName);
                    SkinManager.reload();
                }
            } catch (Throwable ignored) {
            }
        }
        // The imported main prefs may carry a new default_locale, and clearCache has dropped the
        // cached one, so this applies the imported value.
        ResHelper.setLocale(getDefaultLocale());

        // SERVERS
        SharedPreferences prefs2 = openPreferences("ServersConfig");
        Editor e2 = prefs2.edit();
        prefs = prefsJson.optJSONObject("servers");
        // Server settings are imported unfiltered and replace the stored set.
        importPrefs(prefs, e2, true, true);

        // HOME
        try {
            JSONArray data = prefsJson.optJSONArray("home");
            if (data != null) {
                for (int i = 0; i < data.length(); i++) {
                    JSONObject home = data.getJSONObject(i);
                    String path = home.optString("p");
                    String link = home.optString("l");
                    String name = home.optString("n");
                    boolean readOnly = home.optBoolean("d");
                    // Links are recreated in the current home folder, not wherever they lived when
                    // exported. Entries without a path or link are skipped, and a failing link
                    // does not stop the rest.
                    String dir = AppImpl.preferences.getHomeFolder();
                    if (StringUtils2.isEmpty(path)) {
                        continue;
                    }
                    if (StringUtils2.isEmpty(link)) {
                        continue;
                    }

                    try {
                        ConnectionManager.createLinkFile(dir, name, link, readOnly);
                    } catch (Throwable ignored) {
                    }
                }
            }
        } catch (Throwable ignored) {
        }
    }

    public final boolean getOpenArchive() {
        if (openArchive == null) {
            openArchive = new AtomicBoolean(prefs.getBoolean("open_archive", true));
        }

        return openArchive.get();
    }

    public final boolean getSwipeToRefresh() {
        if (swipeToRefresh == null) {
            swipeToRefresh = new AtomicBoolean(prefs.getBoolean("swipe_to_refresh", true));
        }

        return swipeToRefresh.get();
    }

    public final boolean getRememberDeleteOption() {
        if (rememberDeleteOption == null) {
            rememberDeleteOption = new AtomicBoolean(prefs.getBoolean("remember_delete_option", false));
        }

        return rememberDeleteOption.get();
    }

    public final int getGridColumns() {
        if (gridColumns == null) {
            gridColumns = prefs.getInt("grid_columns", 0);
        }

        return gridColumns;
    }

    public final boolean isPanelLayoutEnabled() {
        FileGridView fgv = BaseActivity.holder;
        BaseActivity ac = AppContext.currentActivity;
        // Requires a current activity with a wide layout and drawer slot 2 set; that slot defaults
        // from fixed_drawer.
        return ac != null && ac.wideScreen && getDrawerOptions()[2];
    }

    public final boolean isDrawerOptionThree() {
        // Slot 3 defaults from the has_recent preference.
        return getDrawerOptions()[3];
    }

    /** Writes one skin (name and serialized colors) as a backup into the given folder. */
    public final boolean replace(String type, String data, String path) { return exportSkinBackup(type, data, path); }

    public final boolean exportSkinBackup(String type, String data, String path) {
        try {
            JSONObject json = new JSONObject();
            String date = ResHelper.defaultDateFormat().format(System.currentTimeMillis());
            json.put("title", "FenbeMex");
            json.put("package", AppContext.packageName());
            json.put("date", date);
            json.put("pref", buildBackupJson(2));
            // With skin data, the "pref" set above is replaced by a section holding just that one
            // skin under the type name.
            if (data != null) {
                JSONObject skins = new JSONObject();
                skins.put(type, data);
                JSONObject pref = new JSONObject();
                pref.put("skins", skins);
                json.put("pref", pref);
            } else {
                json.put("pref", buildBackupJson(2));
            }
            return writeBackup(json, ResHelper.getString(StringResourceIds.settings_skins) + "_" + type + "_", date, path);
        } catch (Throwable e) {
            AppLog.errorTagged(tag, StringUtils2.errorText(e));
        }
        return false;
    }

    public final boolean getKeepLastModified() {
        if (keepLastModified == null) {
            keepLastModified = new AtomicBoolean(prefs.getBoolean("keep_last_modified", FeatureFlags.defaultKeepLastModified()));
        }

        return keepLastModified.get();
    }

    public final boolean getSwipeToShowHide() {
        if (swipeToShowHide == null) {
            swipeToShowHide = new AtomicBoolean(prefs.getBoolean("swipe_to_show_hide", false));
        }

        return swipeToShowHide.get();
    }

    public final boolean getUpdateMediaStore() {
        if (updateMediaStore == null) {
            updateMediaStore = new AtomicBoolean(prefs.getBoolean("update_media_store", true));
        }
        return updateMediaStore.get();
    }

    public final boolean getFileExtension() {
        if (fileExtension == null) {
            fileExtension = new AtomicBoolean(prefs.getBoolean("file_extension", true));
        }
        return fileExtension.get();
    }

    public final List getRegexPatterns() {
        // An empty cached list also triggers a reload, so the defaults come back when nothing is
        // stored.
        if (regexPatterns == null || regexPatterns.size() == 0) {
            regexPatterns = new ArrayList();
            String s = prefs.getString("regex_patterns", null);
            if (StringUtils2.isEmpty(s)) {
                regexPatterns.add(new String[]{ResHelper.getString(StringResourceIds.replace_a_b), "A", "B", "0", "1"});
                regexPatterns.add(new String[]{ResHelper.getString(StringResourceIds.add_prefix_a), "^", "A", "0", "1"});
                regexPatterns.add(new String[]{ResHelper.getString(StringResourceIds.add_suffix_a), ".[^.]{1,9}$", "A$0", "0", "1"});
                regexPatterns.add(new String[]{ResHelper.getString(StringResourceIds.replace_extension), ".[^.]{1,9}$", ".A", "1", "2"});
                regexPatterns.add(new String[]{"Replace till last space", "^.+\\s", "A", "0", "1"});
                regexPatterns.add(new String[]{"Keep after last space with new ext", ".*\\s([^ ]+)\\.[^.]{1,9}$", "$1.ext", "3", "6"});
            } else {
                String[] rps = StringUtils2.split(s, 0, "\\|");
                for (String rp : rps) {
                    String r[] = StringUtils2.split(rp, 0, "&");
                    // Stored entries that do not split into exactly five '&' fields are dropped.
                    if (r.length == 5) {
                        regexPatterns.add(new String[]{AppContext.decodeField(r[0]), AppContext.decodeField(r[1]), AppContext.decodeField(r[2]), r[3], r[4]});
                    }
                }
            }
        }

        return regexPatterns;
    }

    public final boolean getSplitActionBar() {
        if (splitActionBar == null) {
            splitActionBar = new AtomicBoolean(prefs.getBoolean("split_action_bar", false));
        }

        return splitActionBar.get();
    }

    public final boolean getSwipeNewTab() {
        if (swipe_new_tab == null) {
            swipe_new_tab = new AtomicBoolean(prefs.getBoolean("swipe_new_tab", true));
        }

        return swipe_new_tab.get();
    }

    public final int getDrawerMode() {
        if (drawerMode == null) {
            drawerMode = new AtomicInteger(prefs.getInt("drawer_mode", 0));
        }

        return drawerMode.get();
    }

    public final boolean isDualPanel() {
        if (dualPanel == null) {
            dualPanel = new AtomicBoolean(prefs.getBoolean("dual_panel", false));
        }

        return dualPanel.get();
    }

    public final void setMainPassword(String pass) {
        prefsEditor.putString("main_password", pass);
        prefsEditor.commit();
        mainPassword = pass;
    }

    public final String getNightSkin() {
        if (nightSkin == null) nightSkin = prefs.getString("night_skin", "");
        return nightSkin;
    }

    public final boolean getBreadcrumb() {
        if (breadcrumb == null) {
            breadcrumb = new AtomicBoolean(prefs.getBoolean("breadcrumb", FeatureFlags.isModernPlatform() || AppImpl.isLargeScreen));
        }

        return breadcrumb.get();
    }

    public final String getCustomKey(String name, String def) {
        return prefs.getString("custom_key_" + name, def);
    }

    public final boolean getFixedEncKey() {
        if (fixedEncKey == null) {
            fixedEncKey = new AtomicBoolean(prefs.getBoolean("fixed_enc_key", true));
        }

        return fixedEncKey.get();
    }

    public final JSONObject buildBackupJson(int type) throws JSONException {
        JSONObject json = new JSONObject();
        // Main
        if (type != 2) {
            json.put("main", prefsToJson(prefs));
        }
        // Skins
        json.put("skins", prefsToJson(openPreferences("Skins")));
        if (type != 2) {
            // Servers
            json.put("servers", prefsToJson(openPreferences("ServersConfig")));

            // Home folder links
            try {
                JSONArray home = new JSONArray();
                String hd = AppImpl.preferences.getHomeFolder();
                // A failure while collecting home links drops only the "home" section, and an
                // empty collection is left out.
                ArchiveWalker.walk(hd, new HomeLinkCollector(home, (byte) 2));
                if (home.length() > 0) {
                    json.put("home", home);
                }
            } catch (Throwable ignored) {
            }
        }

        return json;
    }

    public final boolean getPauseThumbLoader() {
        if (pauseThumbLoader == null) {
            pauseThumbLoader = new AtomicBoolean(prefs.getBoolean("pause_thumb_loader", legacyDefault));
        }

        return pauseThumbLoader.get();
    }

    public final void setAllowRoot(boolean b) {
        prefsEditor.putBoolean("allow_root", b);
        prefsEditor.commit();
        if (allowRoot != null) allowRoot.set(b);
    }

    public final String getDefaultLocale() {
        if (defaultLocale == null) {
            String localeEnglish = ResHelper.englishLocale.toString();
            defaultLocale = prefs.getString("default_locale", localeEnglish);
        }

        return defaultLocale;
    }

    public final boolean getShowTabBar() {
        if (showTabBar == null) {
            showTabBar = new AtomicBoolean(prefs.getBoolean("show_tab_bar", true));
        }

        return showTabBar.get();
    }

    public final boolean getStartupPassword() {
        if (startupPassword == null) {
            startupPassword = new AtomicBoolean(prefs.getBoolean("startup_password", false));
        }

        return startupPassword.get();
    }

    /**
     * Removes the remembered custom keys listed below in a single commit.
     */
    public final void clearCustomKeys() {
        prefsEditor.remove("custom_key_VIEW_NET_REM");
        prefsEditor.remove("custom_key_def_key");
        prefsEditor.remove("custom_key_IMG_SLIDE_OPT_REM");
        prefsEditor.remove("custom_key_DEF_PASS_REM");
        prefsEditor.remove("custom_key_PICK_FILE_REMEMBER");
        prefsEditor.remove("custom_key_FAST_TASK_REMEMBER");
        prefsEditor.remove("custom_key_DOC_PERM_REM_KEY");
        prefsEditor.remove("custom_key_TERMINAL_KEY");
        prefsEditor.remove("custom_key_CHECK_ROOT_REM");
        prefsEditor.remove("custom_key_VIEW_NET_AUDIO_REM");
        prefsEditor.remove("custom_key_VIEW_NET_VIDEO_REM");
        prefsEditor.remove("custom_key_VIEW_NET_ARCHIVE_REM");
        prefsEditor.remove("custom_key_VIEW_NET_APK_REM");
        prefsEditor.remove("custom_key_VIEW_NET_COMIC_REM");
        prefsEditor.remove("custom_key_VIEW_NET_KEY_REM");
        prefsEditor.remove("custom_key_VIEW_NET_OFFICE_REM");
        prefsEditor.remove("custom_key_VIEW_NET_SUBTITLE_REM");
        prefsEditor.remove("custom_key_VIEW_NET_MIME_REM");
        prefsEditor.remove("custom_key_VIEW_NET_BOOK_REM");
        prefsEditor.remove("custom_key_VIEW_NET_DOC_REM");
        prefsEditor.remove("custom_key_VIEW_NET_RAW_REM");
        prefsEditor.remove("custom_key_VIEW_NET_IMAGE_REM");
        prefsEditor.remove("custom_key_VIEW_NET_OTHER_REM");
        prefsEditor.commit();
    }

    public final boolean getFolderSymbols() {
        if (folderSymbols == null) {
            folderSymbols = new AtomicBoolean(prefs.getBoolean("folder_symbols", true));
        }

        return folderSymbols.get();
    }

    public final boolean getFullFilename() {
        if (fullFilename == null) {
            fullFilename = new AtomicBoolean(prefs.getBoolean("full_filename", false));
        }

        return fullFilename.get();
    }

    public final boolean getTapToExecute() {
        if (tapToExecute == null) {
            tapToExecute = new AtomicBoolean(prefs.getBoolean("tap_to_execute", false));
        }

        return tapToExecute.get();
    }

    public final boolean getEnableLogging() {
        if (enableLogging == null) {
            enableLogging = new AtomicBoolean(prefs.getBoolean("enable_logging", AddonRegistry.isStateZero()));
        }

        return enableLogging.get();
    }

    public final String getDatePattern() {
        if (datePattern == null) {
            datePattern = prefs.getString("date_pattern", null);
            dateFormatCache = null;
        }

        return datePattern;
    }

    public final boolean getSaveTabsOnExit() {
        if (saveTabsOnExit == null) {
            saveTabsOnExit = new AtomicBoolean(prefs.getBoolean("save_tabs_on_exit", false));
        }
        return saveTabsOnExit.get();
    }

    public final String getMainPassword() {
        if (mainPassword == null) {
            mainPassword = prefs.getString("main_password", null);
        }

        return mainPassword;
    }

    public final Properties loadProperties(String key) {

        Editor e = this.prefsEditor;
        Properties p = new Properties();
        ByteSource2 bl = null;
        try {
            String s = prefs.getString(key, "");
            if (!StringUtils2.isEmpty(s)) {
                bl = new ByteSource2(StringUtils2.toBytes(s, AppContext.charset));
                p.load(bl);
            }
        } catch (Throwable t) {
            AppLog.errorFormat(tag, "LOAD_PROP", StringUtils2.errorText(t));
            // Only an OutOfMemoryError clears the stored string. Other errors leave it in place
            // and return whatever was loaded before the failure.
            boolean res = t instanceof OutOfMemoryError;

            try {
                // Drop the stored value if it is too large to load
                if (res) {
                    e.putString(key, "");
                    e.commit();
                    AppLog.debugTagged(tag, "RESET PROP DONE!");
                }
            } catch (Throwable ignored) {
            }
        } finally {
            // The byte source is closed whether or not loading succeeded.
            IoUtils.closeStream(bl);
        }

        // Never null: an empty Properties is returned for a missing, empty or unreadable value.
        return p;
    }

    public final boolean getAnimations() {
        if (animations == null) {
            animations = new AtomicBoolean(prefs.getBoolean("animations", FeatureFlags.isModernPlatform() && AppContext.level >= 4));
        }

        return animations.get();
    }

    public final boolean getAllowRoot() {
        if (allowRoot == null) {
            allowRoot = new AtomicBoolean(prefs.getBoolean("allow_root", AddonRegistry.isStateZero() || AddonRegistry.isStateOne()));
        }

        return allowRoot.get();
    }

    public final boolean getShizuku() {
        if (shizuku == null) {
            shizuku = new AtomicBoolean(prefs.getBoolean("shizuku", FeatureFlags.defaultShizuku()));
        }

        return shizuku.get();
    }

    /** Whether deletes skip the fast delete (a rename out of the way) and only delete in place. */
    public final boolean skipFastDelete() {
        return prefs.getBoolean("skip_fast_delete", false);
    }

    public final boolean getCanTrash() {
        if (canTrash == null) {
            canTrash = new AtomicBoolean(prefs.getBoolean("can_trash", true));
        }

        return canTrash.get();
    }

    public final boolean getCanUndo() {
        if (canUndo == null) {
            canUndo = new AtomicBoolean(prefs.getBoolean("can_undo", FeatureFlags.defaultCanUndo()));
        }

        return canUndo.get();
    }

    public final boolean getAutoFolderPreview() {
        if (autoFolderPreview == null) {
            autoFolderPreview = new AtomicBoolean(prefs.getBoolean("auto_folder_preview", true));
        }

        return autoFolderPreview.get();
    }

    public final boolean getAutoRemount() {
        if (autoRemount == null) {
            autoRemount = new AtomicBoolean(prefs.getBoolean("auto_remount", true));
        }

        return autoRemount.get();
    }

    public final boolean getAutoUpdate() {
        // Reads as false whenever AddonRegistry.isStateOne() is false, whatever value is stored.
        if (!AddonRegistry.isStateOne()) return false;
        if (autoUpdate == null) {
            autoUpdate = new AtomicBoolean(prefs.getBoolean("auto_update", false));
        }

        return autoUpdate.get();
    }

    public final boolean getBackToVisitedFolder() {
        if (backToVisitedFolder == null) {
            backToVisitedFolder = new AtomicBoolean(prefs.getBoolean("back_to_visited_folder", true));
        }
        return backToVisitedFolder.get();
    }

    public final boolean getCacheThumbs() {
        if (cacheThumbs == null) {
            cacheThumbs = new AtomicBoolean(prefs.getBoolean("cache_thumbs", true));
        }

        return cacheThumbs.get();
    }

    public final boolean getDragAndDrop() {
        if (dragAndDrop == null) {
            dragAndDrop = new AtomicBoolean(prefs.getBoolean("drag_and_drop", true));
        }

        return dragAndDrop.get();
    }

    public final boolean getDrawTabClose() {
        if (drawTabClose == null) {
            drawTabClose = new AtomicBoolean(prefs.getBoolean("draw_tab_close", true));
        }

        return drawTabClose.get();
    }

    public final boolean getDetailedViewExtra() {
        if (detailedViewExtra == null) {
            detailedViewExtra = new AtomicBoolean(prefs.getBoolean("detailed_view_extra", FeatureFlags.defaultExtendedView()));
        }

        return detailedViewExtra.get();
    }

    public final boolean getFullWakeLock() {
        if (fullWakeLock == null) {
            fullWakeLock = new AtomicBoolean(prefs.getBoolean("full_wake_lock", true));
        }

        return fullWakeLock.get();
    }

    public final boolean getHighlightVisited() {
        if (highlightVisited == null) {
            highlightVisited = new AtomicBoolean(prefs.getBoolean("highlight_visited", true));
        }

        return highlightVisited.get();
    }

    public final boolean getMergeTasks() {
        if (mergeTasks == null) {
            mergeTasks = new AtomicBoolean(prefs.getBoolean("merge_tasks", false));
        }

        return mergeTasks.get();
    }

    public final boolean getPinchToZoom() {
        if (pinchToZoom == null) {
            pinchToZoom = new AtomicBoolean(prefs.getBoolean("pinch_to_zoom", true));
        }

        return pinchToZoom.get();
    }

    public final boolean getPlayBackground() {
        if (playBackground == null) {
            playBackground = new AtomicBoolean(prefs.getBoolean("play_background", false));
        }

        return playBackground.get();
    }

    public final boolean getViewResetZoom() {
        if (viewResetZoom == null) {
            viewResetZoom = new AtomicBoolean(prefs.getBoolean("view_reset_zoom", true));
        }

        return viewResetZoom.get();
    }

    public final boolean getSelectByIcon() {
        if (selectByIcon == null) {
            selectByIcon = new AtomicBoolean(prefs.getBoolean("select_by_icon", true));
        }

        return selectByIcon.get();
    }

    public final boolean getShowToasts() {
        if (showToasts == null) {
            showToasts = new AtomicBoolean(prefs.getBoolean("show_toasts", true));
        }
        return showToasts.get();
    }

    public final boolean getChangeViewGlobally() {
        if (changeViewGlobally == null) {
            changeViewGlobally = new AtomicBoolean(prefs.getBoolean("change_view_globally", false));
        }
        return changeViewGlobally.get();
    }

    public final boolean getCropThumbs() {
        if (cropThumbs == null) {
            cropThumbs = new AtomicBoolean(prefs.getBoolean("crop_thumbs", true));
        }

        return cropThumbs.get();
    }

    public final boolean getDataFolderInRoot() {
        if (dataFolderInRoot == null) {
            dataFolderInRoot = new AtomicBoolean(prefs.getBoolean("data_folder_in_root", FeatureFlags.defaultExtendedView()));
        }

        return dataFolderInRoot.get();
    }

    /** Writes the backup of the given kind into the given folder. */
    public final boolean apply(int type, String path) { return exportBackup(type, path); }

    public final boolean exportBackup(int type, String name) {
        try {
            JSONObject json = new JSONObject();
            String date = ResHelper.defaultDateFormat().format(System.currentTimeMillis());
            json.put("title", "FenbeMex");
            json.put("package", AppContext.packageName());
            json.put("date", date);
            json.put("type", type);

            // DB
            if (type == 2 || type == 3);
            else {
                JSONObject db;
                UriDatabase uriDb = AppImpl.uriDatabase;
                synchronized (uriDb) {
                    db = new JSONObject();
                    db.put("uris", UriDatabase.exportUris(type));
                    if (type == 0) {
                        db.put("packages", UriDatabase.exportPackages());
                    }
                }
                json.put("db", db);
            }

            // Prefs
            if (type == 1 || type == 3) ;
            else {
                json.put("pref", buildBackupJson(type));
            }

            // The file name prefix follows the type: bookmarks for 1, skins for 2, none otherwise.
            // A failed write is reported as false.
            if (!writeBackup(json, type == 1 ? (ResHelper.getString(StringResourceIds.bookmarks) + "_") : type == 2 ? (ResHelper.getString(StringResourceIds.settings_skins) + "_") : "", date, name)) return false;
            return true;
        } catch (Throwable t) {
            AppLog.errorTagged(tag, StringUtils2.errorText(t));
        }
        return false;
    }

    /**
     * Opens the shared preferences file with the given name.
     */
    public static SharedPreferences getPreferences(String name) {
        return openPreferences(name);
    }

    public static SharedPreferences getPrefs(String name) {
        return openPreferences(name);
    }

    /**
     * Reads a custom key value; def when it is not stored.
     */
    public final String getString(String key, String def) {
        return getCustomKey(key, def);
    }

    public final String get(String key, String def) {
        return getString(key, def);
    }

    public final String getValue(String key, String def) {
        return getString(key, def);
    }

    public final String getStringValue(String key, String def) {
        return getString(key, def);
    }

    public final String getSetting(String key, String def) {
        return getString(key, def);
    }

    /**
     * Stores a custom key value; an empty or null value removes it.
     */
    public final void putString(String key, String value) {
        setCustomKey(key, value);
    }

    public final void put(String key, String value) {
        putString(key, value);
    }

    public final void setValue(String key, String value) {
        putString(key, value);
    }

    public final void putSetting(String key, String value) {
        putString(key, value);
    }

    public final void setPreference(String key, String value) {
        putString(key, value);
    }

    public final void putPreference(String key, String value) {
        putString(key, value);
    }

    public final Properties loadProps(String key) {
        return loadProperties(key);
    }

    public final String getHomePath() {
        return getHomeFolder();
    }

    public final String getPassword() {
        return getMainPassword();
    }

    public final void setPassword(String pass) {
        setMainPassword(pass);
    }

    public final String getLanguage() {
        return getDefaultLocale();
    }

    /**
     * The name of the skin in use (saved_customized); the skin readers call it so.
     */
    public final String getLocaleTag() {
        return getSavedCustomized();
    }

    public final SimpleDateFormat getPreferredDateFormat() {
        return getDateFormat();
    }

    /**
     * Whether the action bar is split, with its actions in a bar at the bottom.
     */
    public final boolean bottomActionBar() {
        return getSplitActionBar();
    }

    public final boolean isBarAtBottom() {
        return getBottomBar();
    }

    public final boolean isBottomBarEnabled() {
        return getBottomBar();
    }

    public final boolean hasBottomBar() {
        return getBottomBar();
    }

    public final boolean isTabsEnabled() {
        return getShowTabBar();
    }

    public final boolean showTabBar() {
        return getShowTabBar();
    }

    public final boolean showToolBar() {
        return getShowToolBar();
    }

    /**
     * Whether the drawer is fixed open (drawer option 2, fixed_drawer).
     */
    public final boolean isDrawerPinned() {
        return getDrawerOptions()[2];
    }

    public final boolean keepDrawerOpen() {
        return isDrawerPinned();
    }

    public final boolean useRootMode() {
        return getAllowRoot();
    }

    public final boolean isRootEnabled() {
        return getAllowRoot();
    }

    public final boolean isBreadcrumbMode() {
        return getBreadcrumb();
    }

    public final boolean showBreadcrumb() {
        return getBreadcrumb();
    }

    public final boolean showBreadBar() {
        return getBreadcrumb();
    }

    public final boolean isPinchZoomEnabled() {
        return getPinchToZoom();
    }

    public final boolean isAnimationsEnabled() {
        return getAnimations();
    }

    public final boolean useAnimations() {
        return getAnimations();
    }

    public final boolean animationsEnabled() {
        return getAnimations();
    }

    public final boolean isAnimationEnabled() {
        return getAnimations();
    }

    public final boolean isEffectsEnabled() {
        return getAnimations();
    }

    public final boolean showThumbnails() {
        return !getNoThumbnail();
    }

    public final boolean thumbnailsDisabled() {
        return getNoThumbnail();
    }

    public final boolean isTabCloseEnabled() {
        return getDrawTabClose();
    }

    public final boolean isLoggingEnabled() {
        return getEnableLogging();
    }

    public final boolean logEnabled() {
        return getEnableLogging();
    }

    public final boolean isDragDropEnabled() {
        return getDragAndDrop();
    }

    public final boolean isDualPane() {
        return isDualPanel();
    }

    public final boolean isShowHidden() {
        return getShowHidden();
    }

    public final boolean showHidden() {
        return getShowHidden();
    }

    public final boolean isHidden(int index) {
        return isHiddenFile(index);
    }

    public final boolean highlightVisited() {
        return getHighlightVisited();
    }

    public final boolean keepModifiedTime() {
        return getKeepLastModified();
    }

    public final boolean keepDate() {
        return getKeepLastModified();
    }

    public final boolean cacheThumbnails() {
        return getCacheThumbs();
    }

    public final boolean isThumbCacheEnabled() {
        return getCacheThumbs();
    }

    public final boolean isTrashEnabled() {
        return getCanTrash();
    }

    public final boolean recycleBinEnabled() {
        return getCanTrash();
    }

    public final boolean isRecycleEnabled() {
        return getCanTrash();
    }

    public final boolean showExtensions() {
        return getFileExtension();
    }

    public final boolean showFullNames() {
        return getFullFilename();
    }

    public final boolean groupTasks() {
        return getMergeTasks();
    }

    public final boolean isShizukuEnabled() {
        return getShizuku();
    }

    public final boolean useCustomUsbDriver() {
        return getCustomUsbOtg();
    }

    public final boolean saveTabsOnExit() {
        return getSaveTabsOnExit();
    }

    public final boolean pauseOnFling() {
        return getPauseThumbLoader();
    }

    public final boolean syncAllGrids() {
        return getChangeViewGlobally();
    }

    public final boolean folderPreviewEnabled() {
        return getAutoFolderPreview();
    }

    public final void saveEditorSettings(boolean mode, String encoding, boolean wordWrap, int fontSize, boolean lineNumber, boolean whitespace, String highlight, String highlight_old, boolean autoindent, int spaces, int fullViewSize, boolean char_viewer_bar, boolean fullScreen, boolean spellCheck, boolean no_keyboard, String saved_offs, boolean autoComplete, boolean start_with_keyboard, boolean start_at_end, boolean save_offsets, boolean tab_space) {
        saveEditorProps(mode, encoding, wordWrap, fontSize, lineNumber, whitespace, highlight, highlight_old, autoindent, spaces, fullViewSize, char_viewer_bar, fullScreen, spellCheck, no_keyboard, saved_offs, autoComplete, start_with_keyboard, start_at_end, save_offsets, tab_space);
    }

    public final void setAllowShizuku(boolean value) {
        setShizuku(value);
    }

    public final void setRootAccess(boolean b) {
        setAllowRoot(b);
    }

    /** The default folder; the storage's work folder while none is set. */
    public final String getDefaultPath() {
        String folder = getDefaultFolder();
        return StringUtils2.isEmpty(folder) ? StorageRegistry.getDefaultPath() : folder;
    }

    public static String normalizeList(String s) {
        return normalizeKeywords(s);
    }

    public static String normalizeExtensions(String s) {
        return normalizeKeywords(s);
    }

    public final List loadRegexPatterns() {
        return getRegexPatterns();
    }

    public final Map loadMenuOrders() {
        return getMenuOrders();
    }

    public final boolean isDrawerLocked() {
        return isDrawerPinned();
    }

    public final boolean isDrawerDocked() {
        return isDrawerPinned();
    }

    public final boolean isSinglePane() {
        return !isDualPanel();
    }

    public final boolean isSingleView() {
        return isSinglePane();
    }

    /**
     * Whether the bars hide and show again as the list is swiped (swipe_to_show_hide).
     */
    public final boolean hideBarsOnScroll() {
        return getSwipeToShowHide();
    }

    public final boolean hideToolbarOnScroll() {
        return hideBarsOnScroll();
    }

    public final boolean hideActionBarOnScroll() {
        return hideBarsOnScroll();
    }

    public final boolean hideTabsOnScroll() {
        return hideBarsOnScroll();
    }

    public final boolean hideToolbar() {
        return hideBarsOnScroll();
    }

    /**
     * Whether the app asks for the password before it starts.
     */
    public final boolean isStartupBlocked() {
        return getStartupPassword();
    }

    // ---------------------------------------------------------------- further settings

    /** The colour list of the current skin, as a skin editor last set it. */
    public List skinList;
    /** Reset to null when the date pattern changes, so the format is built again. */
    public SimpleDateFormat dateFormat, cachedDateFormat;

    private boolean flag(String key, boolean def) {
        return prefs.getBoolean(key, def);
    }

    private void putFlag(String key, boolean value) {
        prefsEditor.putBoolean(key, value);
        prefsEditor.commit();
    }

    /** The values of a default skin: the theme's own value of each skin key. */
    public static List defaultSkinList() {
        String[] keys = ColorResolver.getKeys();
        ArrayList list = new ArrayList(keys.length);
        for (String key : keys) {
            list.add(ColorResolver.getProperty(key, ""));
        }
        return list;
    }

    public static List defaultList() { return defaultSkinList(); }

    public static List loadList() { return defaultSkinList(); }

    public static List getDefaultSkin() { return defaultSkinList(); }

    /** The night skin's name. */
    public final String getSystemLocaleTag() { return getNightSkin(); }

    public final String getSkinName() { return getNightSkin(); }

    public final String systemThemeMode() { return getNightSkin(); }

    /** The name of the skin chosen in the skin list. */
    public final String getSkinPackage() { return getSavedCustomized(); }

    /** The drawer options (see getDrawerOptions), as the screens name them. */
    public final Boolean[] getFlags() { return getDrawerOptions(); }

    public final Boolean[] getSettings() { return getDrawerOptions(); }

    /** The icons set for files and folders, by id. */
    public final Map loadIdMap() { return getFolderIcons(); }

    public final void saveIdMap(Map m) { saveFolderIcons(m); }

    public final Map getData() { return getFolderIcons(); }

    public final void saveData(Map m) { saveFolderIcons(m); }

    /** Whether a hidden-files slot hides the item of that id. */
    public final boolean isExcludedId(int id) { return isHiddenFile(id); }

    public final boolean animateItems() { return getAnimations(); }

    public final boolean isBottomBarVisible() { return getBottomBar(); }

    public final boolean isCacheEnabled() { return getCacheThumbs(); }

    public final boolean isPreviewEnabled() { return getCacheThumbs(); }

    public final boolean isMediaCacheEnabled() { return getUpdateMediaStore(); }

    public final boolean isTouchEnabled() { return getKeepLastModified(); }

    public final boolean isEnabled() { return getKeepLastModified(); }

    public final boolean isRefreshOnTop() { return getSwipeToRefresh(); }

    public final boolean isTabDragEnabled() { return getDragAndDrop(); }

    public final boolean isPageMode() { return getSwipeLoop(); }

    public final boolean isSaveFolder() { return getSaveTabsOnExit(); }

    public final boolean isUsbAllowed() { return getCustomUsbOtg(); }

    public final boolean isDualPaneInWideMode() { return getFullDualPanel(); }

    public final boolean needsSync() { return getAutoUpdate(); }

    /** The folder that links of the home screen are made in. */
    public final String baseUrl() { return getHomeFolder(); }

    /** Root is found missing: it is no longer used. */
    public final void setRootAvailable(boolean available) { setAllowRoot(available); }

    /** The locale the app starts in (ResHelper.setTask takes it at start); the same as getDefaultLocale. */
    public final String getTask() { return getDefaultLocale(); }

    public final void setTaskCache(String value) {
        autoTasksCache = value;
    }

    /** Set when a changed setting needs the grids rebuilt rather than refreshed. */
    public final void setLoadFlag(boolean value) {
        loadFlag = new AtomicBoolean(value);
    }

    public final boolean getFlag() {
        return loadFlag != null && loadFlag.get();
    }

    /** Forgets the remembered answer of the delete dialog. */
    public final void clearDeleteOptions() {
        prefsEditor.remove("delete_without_asking");
        prefsEditor.putBoolean("remember_delete_option", false);
        prefsEditor.commit();
        rememberDeleteOption = null;
    }

    /** The MD5 of the key that opens locked items. */
    public final String getKeyHash() { return prefs.getString("key_hash", ""); }

    public final void setKeyHash(String hash) {
        prefsEditor.putString("key_hash", hash);
        prefsEditor.commit();
    }

    /** Logs a user event when logging is on. */
    public final void logEvent(String event, String detail) {
        if (getEnableLogging()) {
            AppLog.infoTagged(event, detail);
        }
    }

    public final String getLastActiveTab() { return prefs.getString("last_active_tab", ""); }

    /** The home page folder, whose folders and links the documents provider lists as roots. */
    public final String getLink() { return getHomeFolder(); }

    public final String getWorkFolder() { return prefs.getString("work_folder", ""); }

    public final int getMenuMode() { return prefs.getInt("menu_mode", 0); }

    public final boolean needsMigration() { return flag("api_migration", false); }

    public final boolean isApiEnabled() { return flag("api_enabled", true); }

    public final void setApiEnabled(boolean value) { putFlag("api_enabled", value); }

    public final boolean leftHanded() { return flag("left_handed", false); }

    public final boolean showTypeSigns() { return flag("type_signs", true); }

    public final boolean sendPlayerExtras() { return flag("player_extras", true); }

    public final boolean quickTasks() { return flag("quick_tasks", false); }

    public final boolean keepDrawables() { return flag("keep_drawables", false); }

    public final boolean isTabMenuMode() { return flag("tab_menu_mode", false); }

    public final boolean isFolderMode() { return flag("edge_swipe_folders", false); }

    public final boolean isBackDisabled() { return flag("edge_swipe_no_back", false); }

    public final boolean compactPath() { return flag("compact_path", false); }

    public final boolean tabMenuHidden() { return flag("hide_tab_menu", false); }

    public final boolean useUsbPartitions() { return flag("usb_partitions", true); }

    public final boolean useNameAsTitle() { return flag("name_as_title", false); }

    public final boolean useInternalPlayer() { return flag("internal_player", true); }

    public final boolean useFastListing() { return flag("fast_listing", false); }

    public final boolean useCustomKey() { return flag("use_custom_key", false); }

    public final boolean trackScrollState() { return flag("track_scroll_state", false); }

    public final boolean showTabNames() { return flag("show_tab_names", true); }

    public final boolean showPathPanel() { return flag("show_path_panel", true); }

    public final boolean showFolderSizes() { return flag("show_folder_sizes", false); }

    public final boolean showFileIcons() { return flag("show_file_icons", true); }

    public final boolean showBadges() { return flag("show_badges", true); }

    public final boolean settingsInPanel() { return flag("settings_in_panel", false); }

    public final boolean isWidePadding() { return flag("wide_padding", false); }

    public final boolean isWideLayout() { return flag("wide_tabs", false); }

    public final boolean isTouchEffectEnabled() { return flag("touch_effect", true); }

    public final boolean isShowAlias() { return flag("show_alias", true); }

    public final boolean isShadowAtBottom() { return flag("shadow_at_bottom", false); }

    public final boolean isRemoteRecycleEnabled() { return flag("remote_recycle", false); }

    public final boolean isRefreshOnBottom() { return flag("refresh_on_bottom", false); }

    /** Same as {@link #getUpdateMediaStore()}: whether the media store follows file changes. */
    public final boolean isPagedView() { return getUpdateMediaStore(); }

    public final boolean isLocked() { return flag("locked", false); }

    public final boolean isLeftOverscrollEnabled() { return flag("left_overscroll", false); }

    public final boolean isLargeImageCheckEnabled() { return flag("large_image_check", true); }

    public final boolean isFullScreenGrid() { return flag("full_screen_grid", false); }

    public final boolean isFolderCacheEnabled() { return flag("folder_cache", true); }

    public final boolean isExternalEnabled() { return flag("external_temp", false); }

    public final boolean isBottomBarForFolder() { return flag("bottom_bar_folder", false); }

    public final boolean isAutoTrimEnabled() { return flag("auto_trim_trash", false); }

    /** Whether the tool bar stays offset below the drawer panel. */
    public final boolean isAuthorized() { return flag("toolbar_offset", false); }

    /** Whether the tool bar is offset while the drawer panel is open. */
    public final boolean isSigned() { return flag("toolbar_offset_panel", false); }
}
