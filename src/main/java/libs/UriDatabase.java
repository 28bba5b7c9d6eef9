/*
 * Keeps the app's per-path records in the "uris" table of an SQLite database and mirrors them in
 * memory as one map per pid (0 to 5, 8 to 12 and 14), keyed by uri. Writers change the table first
 * and then patch or reload the matching map, and many of them then call notifyListeners so the
 * registered holders reschedule their reloads. getViewSettings turns the stored properties of a
 * path, or of its nearest stored ancestor, into view, sort and hidden-file settings. The class
 * also writes default rows, imports and exports uris and packages as JSON, and reads a package and
 * class name from the "packages" table. Where both are held, the object's lock is taken before a
 * map's lock.
 */
package libs;

import android.app.Activity;
import android.content.ComponentName;
import android.content.ContentValues;
import android.content.pm.PackageInfo;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.provider.Settings;

import com.fenbemex.AppImpl;
import com.fenbemex.activities.PreferenceActivity;
import com.fenbemex.providers.DocProvider;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.zip.GZIPInputStream;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The constructor runs its start-up steps in this order: an optional provider switch, a locale
 * refresh, default rows when forced, a full cache reload, the copy of packages4.db and the
 * template copy. Most steps catch their own failures, so a later step still runs when an earlier
 * one fails.
 */
public final class UriDatabase extends FolderCache {
    /**
     * Shared by every instance and by the static helpers; it stays null when opening fails, and
     * many methods check for that and then do nothing or return an empty result.
     */
    public static SQLiteDatabase database;
    /**
     * Read only by the constructor: when set, it may disable DocProvider, forces the locale
     * refresh and writes the default rows before the first reload.
     */
    public static boolean forceRefresh;
    /**
     * Time in milliseconds when isUsbPath last refilled cachedItems; 0 means it has not filled
     * them yet.
     */
    public long lastLoadTime;
    /**
     * Entries of pid 0, in the order reloadCache reads them (position ascending); getInternalLock
     * and getVisibleItem search this map.
     */
    public final LinkedHashMap storageEntries = new LinkedHashMap();
    /**
     * Entries of pid 14; moveUri reorders their position column, and isUsbPath and getAllValues
     * read them.
     */
    public final LinkedHashMap favoriteEntries = new LinkedHashMap();
    /**
     * Entries of pid 4; getTabs returns their keys when no tab list is saved.
     */
    public final LinkedHashMap pid4Entries = new LinkedHashMap();
    public final LinkedHashMap pid8Entries = new LinkedHashMap();
    public final LinkedHashMap pid5Entries = new LinkedHashMap();
    public final LinkedHashMap pid10Entries = new LinkedHashMap();
    public final LinkedHashMap pid11Entries = new LinkedHashMap();
    public final LinkedHashMap pid12Entries = new LinkedHashMap();
    /**
     * Unlike the other maps, each value here is a List of entries, because several pid 9 rows can
     * share one uri.
     */
    public final LinkedHashMap pid9Entries = new LinkedHashMap();
    /**
     * Keys of pid 1 to 3 sort in reverse string order, so a path comes before every shorter path
     * that is a prefix of it; getViewSettings relies on this to meet the nearest stored ancestor
     * first. Example: "/sdcard/DCIM" is visited before "/sdcard".
     */
    public final TreeMap pid1Entries = new TreeMap(Collections.reverseOrder());
    public final TreeMap pid2Entries = new TreeMap(Collections.reverseOrder());
    public final TreeMap pid3Entries = new TreeMap(Collections.reverseOrder());
    /**
     * DelayedCallbackHolder objects: notifyListeners reschedules each one, and insertUri and
     * removeUriEntry also post a LoadTask to each holder's owner handler.
     */
    public final ArrayList listeners = new ArrayList();
    /**
     * Snapshot of the pid 14 entries used by isUsbPath, refilled at most every 3 seconds.
     */
    public final ArrayList cachedItems = new ArrayList();
    public final HashMap pendingMap = new HashMap();
    /**
     * Helper for packages4.db; it stays null if copying or opening that database fails.
     */
    public PackageDbHelper packageDb;

    public UriDatabase() {
        super();
        InputStream stream = null;
        // Opens data.db at version 3; a failure only logs the stack trace and leaves database
        // null, and later steps check for that.
        SQLiteOpenHelper helper = new UriDbHelper(AppContext.context, "data.db", null, 3, (byte) 0);
        try {
            UriDatabase.database = helper.getWritableDatabase();
        } catch(Throwable e) {
            AppLog.errorFormat("DB", "DbUri", "*************************************\n" + StringUtils2.getStackTrace(e));
        }

        if(UriDatabase.forceRefresh) {
            // Throws NullPointerException here if the preferences object is not set yet, which
            // ends construction.
            AppImpl.preferences.getClass();
            if(FeatureFlags.shouldDisableDocProvider()) {
                boolean installed = PackageHelper.installOk;
                try {
                    // Disables the DocProvider component (state 2,
                    // COMPONENT_ENABLED_STATE_DISABLED) with flag 1 (DONT_KILL_APP), so the
                    // process keeps running; any failure is ignored.
                    AppContext.context.getPackageManager().setComponentEnabledSetting(new ComponentName(AppContext.context, DocProvider.class), 2, 1);
                } catch(Throwable e) {

                }
            }
        }

        // The locale refresh runs only while AddonRegistry is in neither state zero nor state one.
        // Everything inside, including a language string too short for substring, is caught and
        // logged as SYS_LOCALE.
        if(!AddonRegistry.isStateOne() && !AddonRegistry.isStateZero()) {
            try {
                String dirSign = ResHelper.dirSign;
                // Inside this block the condition holds, so locale is the qualifier of the system
                // locale.
                String locale = !AddonRegistry.isStateZero() && !AddonRegistry.isStateOne() ? ResHelper.localeToQualifier(ResHelper.systemLocale) : "en";

                // System locales starting with "en" skip the refresh.
                if(!locale.startsWith("en")) {
                    boolean installOk = PackageHelper.installOk;
                    long lastUpdate = 0L;
                    // lastUpdate stays 0 unless supportsMediaStore() holds and the package info is
                    // found, and 0 never passes the recent-update test below.
                    if(FeatureFlags.supportsMediaStore()) {
                        PackageInfo pkgInfo = PackageHelper.getPackageInfo(128, AppContext.getPackageName());
                        if(pkgInfo != null) {
                            lastUpdate = pkgInfo.lastUpdateTime;
                        }
                    }
                    // recentLimit lies three minutes (180000 ms) before now.
                    long recentLimit = System.currentTimeMillis() - 180000L;
                    String appLanguage = AppImpl.preferences.getLanguage();
                    // Refresh when forced, or when the app was updated within the last three
                    // minutes and the system locale and the app language share their first two
                    // letters. Example: "de-AT" and "de" match; "de" and "fr" do not.
                    if(UriDatabase.forceRefresh || lastUpdate > recentLimit && locale.substring(0, 2).equals(appLanguage.substring(0, 2))) {
                        File localesFile = ShareUtils.getCacheFile("values-all.mil");
                        try {
                            BufferedOutput output = SdStorage.openOutput(localesFile, false);
                            // Copies the bundled data/locales asset into a temporary cache file
                            // with a 1024-byte buffer; ArchiveWalker then looks inside that file
                            // for values-<locale> entries.
                            IoUtils.copy(SkinManager.openAsset("data/locales", true), output, 1024);
                            FileInfo localeEntry = ArchiveWalker.findEntry(StringUtils2.joinPath(localesFile.getPath(), "values-".concat(locale)));
                            // Falls back from a region-qualified locale to its language: "pt-BR"
                            // is tried first, then "pt".
                            if(localeEntry == null && locale.contains("-")) {
                                String language = ResHelper.parseLocale(locale).getLanguage();
                                localeEntry = ArchiveWalker.findEntry(StringUtils2.joinPath(localesFile.getPath(), "values-" + language));
                            }

                            if(localeEntry != null) {
                                File file = ShareUtils.getFilesFile("locales");
                                // The locales folder is emptied before the new entry is extracted
                                // into it, so no files of an earlier locale remain.
                                SdStorage.clearDirectory(file);
                                PreferenceActivity.applyLocale(PreferenceActivity.extractLocale(localeEntry, file.getPath()));
                            }
                        }
                        finally {
                            // The temporary copy is deleted whether a locale was found, missing,
                            // or failed to extract.
                            SdStorage.delete(localesFile, false);
                        }
                    }
                }
            }
            catch (Throwable e) {
                AppLog.errorFormat("DB", "SYS_LOCALE", StringUtils2.getStackTrace(e));
            }
        }
        if(UriDatabase.forceRefresh) {
            // With forceRefresh the defaults are written on this thread with no activity and
            // clearAll true, which empties the uris table and resets its id sequence first; reload
            // below then fills the maps.
            this.loadDefaults(null, true, new AtomicBoolean(true), false, true);
        }

        try {
            // Fills every map from the table; a failure is logged as REFRESH and start-up
            // continues.
            this.reload();
        } catch(Throwable e) {
            AppLog.errorFormat("DB", "REFRESH", StringUtils2.getStackTrace(e));
        }

        try {
            File packagesDbFile = AppContext.context.getDatabasePath("packages4.db");
            // packages4.db is unpacked from its gzip asset with a 256 KiB buffer only when no file
            // exists yet; an existing file is kept as it is.
            if(!CancelChecks.exists(packagesDbFile)) {
                IoUtils.copy(new GZIPInputStream(SkinManager.openAsset("data/" + StringUtils2.assetName("packages4.db"), true)), new FileOutputStream(packagesDbFile), 262144);
                HubUtils.notifyChanged(SdStorage.toFileInfo(packagesDbFile));
            }

            // Opened whether or not the copy just happened; any failure leaves packageDb null.
            this.packageDb = new PackageDbHelper(AppContext.context, "packages4.db", null, 3);
        } catch(Throwable e) {
            AppLog.errorFormat("DB", "DbPkg", StringUtils2.getStackTrace(e));
        }

        try {
            File templatesDir = ShareUtils.getFilesFile("templates");
            // The mkdirs result is not checked; list() below returns null when the folder is still
            // missing, which is handled like an empty folder.
            if(!templatesDir.exists()) {
                templatesDir.mkdirs();
            }

            String[] existing = templatesDir.list();
            // Templates are copied only while the folder is empty, so files already present are
            // never overwritten.
            if(existing == null || existing.length == 0) {
                boolean fully = SkinManager.burgerCheckAnimation;
                String[] templates = null;
                try {
                    templates = AppContext.context.getAssets().list("templates");
                } catch(Throwable e) {

                }
                if(templates != null && templates.length > 0) {
                    int count = templates.length;
                    for(int index = 0; index < count; ++index) {
                        String filename = templates[index];
                        // There is no catch inside the loop: a failing template ends the copying,
                        // the finally still closes its stream, and the outer catch ignores the
                        // error.
                        try {
                            stream = SkinManager.openAsset("templates/" + filename, false);
                            IoUtils.copy(stream, SdStorage.openOutput(new File(templatesDir, filename), false), 8192);
                        }
                        finally {
                            ByteUtils2.closeStream(stream);
                        }
                    }
                }
            }
        } catch(Throwable e) {

        }

    }

    /**
     * Deleting the table's row from SQLite's sqlite_sequence makes an AUTOINCREMENT table start
     * its ids again; callers pair it with deleting every row. Failures, such as sqlite_sequence
     * not existing, are logged as RAI.
     */
    public static void clearSequence(String table) {
        try {
            if(UriDatabase.database != null) {
                UriDatabase.database.delete("sqlite_sequence", "name=?", new String[]{table});
            }
        }
        catch(Throwable e) {
            AppLog.errorFormat("DB", "RAI", StringUtils2.getStackTrace(e));
        }

    }

    /**
     * Only media uris of pid 1 and 2 change: a query after the last '/' is cut off, then a
     * trailing "-user" or "-system" is cut at the last '-'. Example: ".../apps-user?x=1" becomes
     * ".../apps-user" and then ".../apps". Every other uri is returned unchanged.
     */
    public static String normalizeUri(int pid, String uri) {
        String uriRef = uri;
        if(MediaHelper.isMediaUri(uriRef) && (pid == 1 || pid == 2)) {
            // 63 is '?' and 47 is '/': only a '?' after the last slash counts as a query, and a
            // '?' at index 0 is kept.
            int querySeparator = uriRef.lastIndexOf(63);
            if(querySeparator > 0 && querySeparator > uriRef.lastIndexOf(47)) {
                uriRef = uriRef.substring(0, querySeparator);
            }

            if(uriRef.endsWith("-user") || uriRef.endsWith("-system")) {
                // 45 is '-', so the suffix is cut from the last hyphen onward.
                uriRef = uriRef.substring(0, uriRef.lastIndexOf(45));
            }
        }
        return uriRef;
    }

    /**
     * An existing "<name>.lnk" in parentDir is deleted first so the new link replaces it; the
     * created file is reported to HubUtils.notifyCreated and returned.
     */
    public static FileInfo createLinkedFile(String parentDir, String name, String targetPath) {
        File linkFile = new File(StringUtils2.joinPath(parentDir, name + ".lnk"));
        if(linkFile.exists()) {
            SdStorage.delete(linkFile, false);
        }

        FileInfo created = ConnectionManager.createLinkFile(parentDir, name, targetPath, true);
        HubUtils.notifyCreated(created);
        return created;
    }

    /**
     * The link's name comes from the string resource and its target from MediaHelper's uri for
     * flag; it is made in the home folder.
     */
    public static FileInfo getStorageItem(int titleRes, long flag) {
        return UriDatabase.getItemForPath(ResHelper.getString(titleRes), MediaHelper.getUri(flag));
    }

    /**
     * Creates the link in the home folder set in preferences, replacing any link of the same name.
     */
    public static FileInfo getItemForPath(String name, String path) {
        return UriDatabase.createLinkedFile(AppImpl.preferences.getHomePath(), name, path);
    }

    /**
     * Returns the number of rows deleted, or 0 when the database is missing or the delete fails;
     * callers take 0 to mean there is nothing to change in memory.
     */
    public static int deleteRows(String from, String where, String[] whereArgs) {
        try {
            if(UriDatabase.database != null) {
                return UriDatabase.database.delete(from, where, whereArgs);
            }
        }
        catch(Throwable e) {
            AppLog.errorFormat("DB", "DEL", StringUtils2.getStackTrace(e));
        }

        return 0;
    }

    /**
     * part is item.extension when the item has one; otherwise it is name, or "<!-fileName-!>" when
     * name is empty. Items that are not url-like get their uri scheme and a colon in front.
     * Example: extension "pdf" on a non-url-like item with scheme "file" gives "file:pdf"; an
     * extensionless url-like item with name "x" gives "x".
     */
    public static String buildUri(FileInfo item, String name) {
        String part = name;
        if(StringUtils2.isEmpty(part) || item.extension.length() > 0) {
            if(item.extension.length() > 0) {
                part = item.extension;
            }
            else {
                part = "<!-" + item.getFileName() + "-!>";
            }
        }

        if(!item.urlLike) {
            return item.getUri().getScheme() + ":" + part;
        }
        return part;
    }

    /**
     * Requires an open database. Columns are read by index, so the packages table must keep the
     * order extension, package, classname; rows come in descending extension order.
     */
    public static JSONArray exportPackages() throws JSONException {
        JSONArray array = new JSONArray();
        Cursor cursor = UriDatabase.database.query("packages", null, null, null, null,
                null, "extension DESC");
        try {
            while(cursor.moveToNext()) {
                JSONObject obj = new JSONObject();
                obj.put("extension", cursor.getString(0));
                obj.put("package", cursor.getString(1));
                obj.put("classname", cursor.getString(2));
                array.put(obj);
            }
        } finally {
            ByteUtils2.closeCursor(cursor);
        }
        return array;
    }

    /**
     * key 1 exports only pid 14 rows; any other key exports every pid. Rows are read highest pid
     * first and, within a pid, highest position first; a row whose hashed pid and uri were already
     * seen is skipped, so each pair is exported once.
     */
    public static JSONArray exportUris(int key) throws JSONException {
        JSONArray array = new JSONArray();
        boolean favoritesOnly = key == 1;
        Cursor cursor = UriDatabase.database.query("uris", null, favoritesOnly ? "pid=?" : null,
                favoritesOnly ? new String[]{String.valueOf(14)} : null, null, null,
                "pid DESC, position DESC");

        try {
            HashSet memo = new HashSet();
            while(cursor.moveToNext()) {
                JSONObject obj = new JSONObject();
                int pid = cursor.getInt(1);
                String uri = cursor.getString(2);
                int hash = StringUtils2.hashString(pid + uri);
                if(memo.contains(hash)) {
                    continue;
                }

                obj.put("pid", pid);
                obj.put("uri", uri);
                obj.put("title", cursor.getString(3));
                // user, secret and properties are exported as stored (encrypted where buildValues
                // wrote them); importUris writes them back unchanged.
                obj.put("user", cursor.getString(4));
                obj.put("secret", cursor.getString(5));
                obj.put("properties", cursor.getString(6));
                array.put(obj);
                memo.add(hash);
            }
        } finally {
            ByteUtils2.closeCursor(cursor);
        }
        return array;
    }

    /**
     * Lower-cases ext with Locale.ROOT, so keys do not depend on the device language, then appends
     * a colon and the hash of pkg. Example: ("PDF", p) gives "pdf:" followed by hashString(p).
     */
    public static String buildKey(String ext, String pkg) {
        return ext.toLowerCase(Locale.ROOT) + ":" + StringUtils2.hashString(pkg);
    }

    public static ResolvedActivity findPackage(String ext, FileInfo item, String name) {
        if(UriDatabase.database == null) {
            return null;
        }
        ResolvedActivity rq = null;
        // Here buildUri's result takes buildKey's ext place and is lower-cased, while ext is the
        // part that is hashed.
        String key = UriDatabase.buildKey(buildUri(item, name), ext);
        Cursor cursor = null;
        try {
            // Only the first matching row is used; a query failure reaches the caller after the
            // finally closes the cursor.
            cursor = UriDatabase.database.rawQuery("SELECT * FROM packages WHERE extension=?", new String[]{key});
            if(cursor.moveToFirst()) {
                String p = cursor.getString(1);
                String a = cursor.getString(2);
                rq = new ResolvedActivity();
                rq.packageName = "" + p;
                rq.className = "" + a;
                // A trailing ":1" on the stored package is cut off and sets excludeFromRecents.
                // Example: "a.b:1" gives package "a.b" with excludeFromRecents true.
                if(p.endsWith(":1")) {
                    rq.packageName = p.substring(0, p.length() - 2);
                    rq.excludeFromRecents = true;
                }
            }
        }
        finally {
            ByteUtils2.closeCursor(cursor);
        }

        return rq;
    }

    /**
     * Returns the key used for the user and secret columns. With a custom key it is derived once
     * and kept in ByteCodec2.cachedKey; otherwise it is the UTF-8 bytes of the device's
     * ANDROID_ID, padded or cut to 16 bytes and kept in ByteCodec2.cachedData. While a cache is
     * set it is returned as is.
     */
    public static byte[] getSecretKey() {
        if(AppImpl.preferences.useCustomKey()) {
            byte[] key = ByteCodec2.cachedKey;
            if(key == null) {
                key = ByteCodec2.deriveKey(true);
                ByteCodec2.cachedKey = key;
            }
            return key;
        }
        if(ByteCodec2.cachedData == null) {
            String androidId;
            try {
                androidId = Settings.Secure.getString(AppContext.resolver, "android_id");
                if(StringUtils2.isEmpty(androidId)) {
                    // An empty or unreadable ANDROID_ID falls back to a fixed string, so a key can
                    // still be built.
                    androidId = "android_device_id";
                }
            } catch(Throwable e) {
                androidId = "android_device_id";
            }
            String safe = StringUtils2.isEmpty(androidId) ? "com.fenbemex" : androidId;
            try {
                ByteCodec2.cachedData = null;
                ByteCodec2.cachedData = ByteArrays.padOrTrim(16, StringUtils2.toBytesSafely(safe, Charsets.utf8));
            } catch(Exception e) {
                AppLog.errorThrowable("Key16", e);
            }
        }
        return ByteCodec2.cachedData;
    }

    /**
     * Largest position over all pids, not just one, so a new row of any pid sorts after every
     * existing row. An empty table's NULL maximum reads as 0, as does a missing database; a query
     * failure propagates.
     */
    public static int getMaxPosition() {
        SQLiteDatabase db = UriDatabase.database;
        if(db == null) {
            return 0;
        }
        Cursor maxCursor = null;
        try {
            maxCursor = db.rawQuery("SELECT MAX(position) FROM uris", null);
            maxCursor.moveToFirst();
            return maxCursor.getInt(0);
        }
        finally {
            ByteUtils2.closeCursor(maxCursor);
        }
    }

    public final synchronized boolean removeUri(String item) {
        if(StringUtils2.isEmpty(item)) {
            return false;
        }
        if(UriDatabase.deleteRows("uris", "uri=? OR uri GLOB ?", new String[]{item, "/".equals(item) ? "/*" : item.replaceAll("[\\[*?]", "[$0]") + "/*"}) <= 0) {
            return false;
        }

        // Each map is pruned through its own iterator under its own lock, dropping keys at item or
        // below it in the sense of StorageRegistry.isSubPath; for pid 9 the whole list of a uri
        // goes. No listener is notified.
        synchronized(this.storageEntries) {
            Iterator iterator = this.storageEntries.keySet().iterator();
            while(iterator.hasNext()) {
                if(StorageRegistry.isSubPath((String) iterator.next(), item)) {
                    iterator.remove();
                }
            }
        }

        synchronized(this.pid1Entries) {
            Iterator iterator = this.pid1Entries.keySet().iterator();
            while(iterator.hasNext()) {
                if(StorageRegistry.isSubPath((String) iterator.next(), item)) {
                    iterator.remove();
                }
            }
        }

        synchronized(this.pid2Entries) {
            Iterator iterator = this.pid2Entries.keySet().iterator();
            while(iterator.hasNext()) {
                if(StorageRegistry.isSubPath((String) iterator.next(), item)) {
                    iterator.remove();
                }
            }
        }

        synchronized(this.pid3Entries) {
            Iterator iterator = this.pid3Entries.keySet().iterator();
            while(iterator.hasNext()) {
                if(StorageRegistry.isSubPath((String) iterator.next(), item)) {
                    iterator.remove();
                }
            }
        }

        synchronized(this.pid4Entries) {
            Iterator iterator = this.pid4Entries.keySet().iterator();
            while(iterator.hasNext()) {
                if(StorageRegistry.isSubPath((String) iterator.next(), item)) {
                    iterator.remove();
                }
            }
        }

        synchronized(this.pid8Entries) {
            Iterator iterator = this.pid8Entries.keySet().iterator();
            while(iterator.hasNext()) {
                if(StorageRegistry.isSubPath((String) iterator.next(), item)) {
                    iterator.remove();
                }
            }
        }

        synchronized(this.pid5Entries) {
            Iterator iterator = this.pid5Entries.keySet().iterator();
            while(iterator.hasNext()) {
                if(StorageRegistry.isSubPath((String) iterator.next(), item)) {
                    iterator.remove();
                }
            }
        }

        synchronized(this.pid11Entries) {
            Iterator iterator = this.pid11Entries.keySet().iterator();
            while(iterator.hasNext()) {
                if(StorageRegistry.isSubPath((String) iterator.next(), item)) {
                    iterator.remove();
                }
            }
        }

        synchronized(this.pid12Entries) {
            Iterator iterator = this.pid12Entries.keySet().iterator();
            while(iterator.hasNext()) {
                if(StorageRegistry.isSubPath((String) iterator.next(), item)) {
                    iterator.remove();
                }
            }
        }

        synchronized(this.pid10Entries) {
            Iterator iterator = this.pid10Entries.keySet().iterator();
            while(iterator.hasNext()) {
                if(StorageRegistry.isSubPath((String) iterator.next(), item)) {
                    iterator.remove();
                }
            }
        }

        synchronized(this.pid9Entries) {
            Iterator iterator = this.pid9Entries.keySet().iterator();
            while(iterator.hasNext()) {
                if(StorageRegistry.isSubPath((String) iterator.next(), item)) {
                    iterator.remove();
                }
            }
        }

        synchronized(this.favoriteEntries) {
            Iterator iterator = this.favoriteEntries.keySet().iterator();
            while(iterator.hasNext()) {
                if(StorageRegistry.isSubPath((String) iterator.next(), item)) {
                    iterator.remove();
                }
            }
        }

        return true;
    }

    /**
     * Moves the count favorites ending at position from, keeping their order: when from < to the
     * block ends at to, otherwise it starts at to; count -1 moves one and 0 moves none. Each pass
     * sets from to to and shifts the rows between by one toward from. Example with A to E at 1 to
     * 5, from 2, to 5, count 2: the first pass gives A C D E B, the second (from 1, to 4) gives C
     * D E A B.
     */
    public final synchronized void moveUri(int from, int to, int count) {
        if(from == to) {
            return;
        }
        for(int remaining = count; remaining > 0 || count == -1; remaining--) {
            this.execSql("UPDATE uris SET position=CASE WHEN position=" + from + " THEN " + to
                    + " ELSE position" + (from < to ? "-1" : "+1") + " END WHERE pid=" + 14
                    + " AND position>=" + Math.min(from, to) + " AND position<=" + Math.max(from, to) + " ", null);
            if(count == -1) {
                break;
            }
            if(from < to) {
                from--;
                to--;
            }
        }
        // Reloads pid 14 from the table; listeners are not notified here.
        this.reloadCache(14);
    }

    /**
     * Empties the map of pid, then reads that pid's rows (all rows when pid is negative) and puts
     * each into its map under its uri. Any pid other than 0 to 5, 8 to 12 and 14, including -1
     * from reload, empties every map first.
     */
    public final synchronized void reloadCache(int pid) {
        if(UriDatabase.database == null) {
            return;
        }
        AppLog.infoTagged("DB", "Refresh DB\u2026");

        if(pid == 14) {
            synchronized(this.favoriteEntries) {
                this.favoriteEntries.clear();
            }
        }
        else if(pid == 0) {
            synchronized(this.storageEntries) {
                this.storageEntries.clear();
            }
        }
        else if(pid == 1) {
            synchronized(this.pid1Entries) {
                this.pid1Entries.clear();
            }
        }
        else if(pid == 2) {
            synchronized(this.pid2Entries) {
                this.pid2Entries.clear();
            }
        }
        else if(pid == 3) {
            synchronized(this.pid3Entries) {
                this.pid3Entries.clear();
            }
        }
        else if(pid == 4) {
            synchronized(this.pid4Entries) {
                this.pid4Entries.clear();
            }
        }
        else if(pid == 8) {
            synchronized(this.pid8Entries) {
                this.pid8Entries.clear();
            }
        }
        else if(pid == 5) {
            synchronized(this.pid5Entries) {
                this.pid5Entries.clear();
            }
        }
        else if(pid == 11) {
            synchronized(this.pid11Entries) {
                this.pid11Entries.clear();
            }
        }
        else if(pid == 12) {
            synchronized(this.pid12Entries) {
                this.pid12Entries.clear();
            }
        }
        else if(pid == 10) {
            synchronized(this.pid10Entries) {
                this.pid10Entries.clear();
            }
        }
        else if(pid == 9) {
            synchronized(this.pid9Entries) {
                this.pid9Entries.clear();
            }
        }
        else {
            synchronized(this.favoriteEntries) {
                this.favoriteEntries.clear();
            }
            synchronized(this.storageEntries) {
                this.storageEntries.clear();
            }
            synchronized(this.pid1Entries) {
                this.pid1Entries.clear();
            }
            synchronized(this.pid2Entries) {
                this.pid2Entries.clear();
            }
            synchronized(this.pid3Entries) {
                this.pid3Entries.clear();
            }
            synchronized(this.pid4Entries) {
                this.pid4Entries.clear();
            }
            synchronized(this.pid8Entries) {
                this.pid8Entries.clear();
            }
            synchronized(this.pid5Entries) {
                this.pid5Entries.clear();
            }
            synchronized(this.pid11Entries) {
                this.pid11Entries.clear();
            }
            synchronized(this.pid12Entries) {
                this.pid12Entries.clear();
            }
            synchronized(this.pid10Entries) {
                this.pid10Entries.clear();
            }
            synchronized(this.pid9Entries) {
                this.pid9Entries.clear();
            }
        }

        // Rows come highest pid first and lowest position first within a pid, so each
        // LinkedHashMap keeps position order; the TreeMaps of pid 1 to 3 sort by key instead.
        Cursor cursor = UriDatabase.database.query("uris", null,
                pid >= 0 ? "pid=?" : null,
                pid >= 0 ? new String[]{"" + pid} : null, null, null,
                "pid DESC, position ASC");
        // A favorite under content://external/ stops the load and restores the default uris
        boolean legacyFound = false;
        try {
            while(cursor.moveToNext()) {
                // Each row has its own catch, so a row that fails to decode is logged as RCL and
                // skipped while later rows still load.
                try {
                    int parent = cursor.getInt(1);
                    String uri = cursor.getString(2);
                    String user = cursor.getString(4);
                    // The user column is decrypted with getSecretKey unless it already holds the
                    // "*fldr*" marker or the uri is a valid folder id, in which case it becomes
                    // the marker.
                    if(!"*fldr*".equals(user)) {
                        if(ProfileEntry.isValidFolderId(uri)) {
                            user = "*fldr*";
                        }
                        else {
                            user = ByteCodec2.decryptSafe(user, UriDatabase.getSecretKey());
                        }
                    }

                    String properties = cursor.getString(6);
                    // A properties value starting with "##" is the encrypted form buildValues
                    // writes; anything else, such as rows from insertDefaultUris or replaceUris,
                    // is used as plain text.
                    if(!StringUtils2.isEmpty(properties) && properties.startsWith("##")) {
                        properties = ByteCodec2.decryptWithMode(properties.substring(2), true);
                    }

                    // Column order is id, pid, uri, title, user, secret, properties, position, as
                    // in this class's INSERT statements.
                    ProfileEntry item = new ProfileEntry(cursor.getInt(0), parent, uri, cursor.getString(3),
                            user, ByteCodec2.decryptSafe(cursor.getString(5), UriDatabase.getSecretKey()),
                            properties, cursor.getInt(7));

                    // The (pid < 0 || pid == parent) guards hold for every row the query returns;
                    // a row of a pid without a map reaches the final else and is logged.
                    if(parent == 0 && (pid < 0 || pid == parent)) {
                        synchronized(this.storageEntries) {
                            this.storageEntries.put(uri, item);
                        }
                    }
                    else if(parent == 1 && (pid < 0 || pid == parent)) {
                        synchronized(this.pid1Entries) {
                            this.pid1Entries.put(uri, item);
                        }
                    }
                    else if(parent == 2 && (pid < 0 || pid == parent)) {
                        synchronized(this.pid2Entries) {
                            this.pid2Entries.put(uri, item);
                        }
                    }
                    else if(parent == 3 && (pid < 0 || pid == parent)) {
                        synchronized(this.pid3Entries) {
                            this.pid3Entries.put(uri, item);
                        }
                    }
                    else if(parent == 4 && (pid < 0 || pid == parent)) {
                        synchronized(this.pid4Entries) {
                            this.pid4Entries.put(uri, item);
                        }
                    }
                    else if(parent == 8 && (pid < 0 || pid == parent)) {
                        synchronized(this.pid8Entries) {
                            this.pid8Entries.put(uri, item);
                        }
                    }
                    else if(parent == 5 && (pid < 0 || pid == parent)) {
                        synchronized(this.pid5Entries) {
                            this.pid5Entries.put(uri, item);
                        }
                    }
                    else if(parent == 11 && (pid < 0 || pid == parent)) {
                        synchronized(this.pid11Entries) {
                            this.pid11Entries.put(uri, item);
                        }
                    }
                    else if(parent == 12 && (pid < 0 || pid == parent)) {
                        synchronized(this.pid12Entries) {
                            this.pid12Entries.put(uri, item);
                        }
                    }
                    else if(parent == 10 && (pid < 0 || pid == parent)) {
                        synchronized(this.pid10Entries) {
                            this.pid10Entries.put(uri, item);
                        }
                    }
                    else if(parent == 9 && (pid < 0 || pid == parent)) {
                        synchronized(this.pid9Entries) {
                            // pid 9 appends to the uri's list, creating it on the first row, so
                            // every row sharing a uri is kept.
                            List entries = (List) this.pid9Entries.get(uri);
                            if(entries == null) {
                                entries = new ArrayList();
                            }

                            synchronized(entries) {
                                entries.add(item);
                            }

                            this.pid9Entries.put(uri, entries);
                        }
                    }
                    else if(parent == 14 && (pid < 0 || pid == parent)) {
                        if(uri.startsWith("content://external/")) {
                            legacyFound = true;
                            // The break leaves the while loop, so later rows stay unread; the
                            // finally still closes the cursor.
                            break;
                        }
                        synchronized(this.favoriteEntries) {
                            this.favoriteEntries.put(uri, item);
                        }
                    }
                    else {
                        AppLog.wtfTagged("DB", "Unknown uri in db --> " + item.index + " > " + parent + " > " + uri);
                    }
                } catch(Throwable e) {
                    AppLog.errorFormat("DB", "RCL", StringUtils2.getStackTrace(e));
                }
            }
        } finally {
            ByteUtils2.closeCursor(cursor);
        }

        if(legacyFound) {
            // The defaults are restored with no activity, clearAll null so only listed rows are
            // deleted, and resetDatabase true so eleven listed content uris are first removed from
            // every pid.
            AppImpl.helper.refresh();
            this.insertDefaultUris(null, false, null, true, false);
        }
    }

    /**
     * Removes one row of pid and always notifies listeners.
     */
    public final synchronized boolean removeUriForPid(int pid, String item) {
        return this.removeUriEntry(pid, item, true);
    }

    /**
     * When no row is deleted, including when the database is missing, the map and the listeners
     * are left alone.
     */
    public final synchronized void clearPid(int pid) {
        if(UriDatabase.deleteRows("uris", "pid=?", new String[]{String.valueOf(pid)}) <= 0) {
            return;
        }
        if(pid == 0) {
            synchronized(this.storageEntries) {
                this.storageEntries.clear();
            }
        }
        else if(pid == 1) {
            synchronized(this.pid1Entries) {
                this.pid1Entries.clear();
            }
        }
        else if(pid == 2) {
            synchronized(this.pid2Entries) {
                this.pid2Entries.clear();
            }
        }
        else if(pid == 3) {
            synchronized(this.pid3Entries) {
                this.pid3Entries.clear();
            }
        }
        else if(pid == 4) {
            synchronized(this.pid4Entries) {
                this.pid4Entries.clear();
            }
        }
        else if(pid == 8) {
            synchronized(this.pid8Entries) {
                this.pid8Entries.clear();
            }
        }
        else if(pid == 5) {
            synchronized(this.pid5Entries) {
                this.pid5Entries.clear();
            }
        }
        else if(pid == 11) {
            synchronized(this.pid11Entries) {
                this.pid11Entries.clear();
            }
        }
        else if(pid == 12) {
            synchronized(this.pid12Entries) {
                this.pid12Entries.clear();
            }
        }
        else if(pid == 10) {
            synchronized(this.pid10Entries) {
                this.pid10Entries.clear();
            }
        }
        else if(pid == 9) {
            synchronized(this.pid9Entries) {
                this.pid9Entries.clear();
            }
        }
        else if(pid == 14) {
            synchronized(this.favoriteEntries) {
                this.favoriteEntries.clear();
            }
        }
        else {
            AppLog.infoTagged("DB", "Unknown parent in db --> " + pid);
        }
        this.notifyListeners(pid);
    }

    /**
     * Deletes the row matching both uri and pid and drops the key from that pid's map (for pid 9
     * the whole list). notify only controls the rescheduled reload; a LoadTask for pid and uri is
     * posted to every listener's handler either way.
     */
    public final synchronized boolean removeUriEntry(int pid, String uri, boolean notify) {
        if(UriDatabase.deleteRows("uris", "uri=? AND pid=?", new String[]{uri, String.valueOf(pid)}) <= 0) {
            return false;
        }
        if(pid == 0) {
            synchronized(this.storageEntries) {
                this.storageEntries.remove(uri);
            }
        }
        else if(pid == 1) {
            synchronized(this.pid1Entries) {
                this.pid1Entries.remove(uri);
            }
        }
        else if(pid == 2) {
            synchronized(this.pid2Entries) {
                this.pid2Entries.remove(uri);
            }
        }
        else if(pid == 3) {
            synchronized(this.pid3Entries) {
                this.pid3Entries.remove(uri);
            }
        }
        else if(pid == 4) {
            synchronized(this.pid4Entries) {
                this.pid4Entries.remove(uri);
            }
        }
        else if(pid == 8) {
            synchronized(this.pid8Entries) {
                this.pid8Entries.remove(uri);
            }
        }
        else if(pid == 5) {
            synchronized(this.pid5Entries) {
                this.pid5Entries.remove(uri);
            }
        }
        else if(pid == 11) {
            synchronized(this.pid11Entries) {
                this.pid11Entries.remove(uri);
            }
        }
        else if(pid == 12) {
            synchronized(this.pid12Entries) {
                this.pid12Entries.remove(uri);
            }
        }
        else if(pid == 10) {
            synchronized(this.pid10Entries) {
                this.pid10Entries.remove(uri);
            }
        }
        else if(pid == 9) {
            synchronized(this.pid9Entries) {
                this.pid9Entries.remove(uri);
            }
        }
        else if(pid == 14) {
            synchronized(this.favoriteEntries) {
                this.favoriteEntries.remove(uri);
            }
        }
        else {
            AppLog.infoTagged("DB", "Unknown uri in db --> " + pid + " > " + uri);
        }

        if(notify) {
            this.notifyListeners(pid);
        }

        for(Object stage : this.listeners) {
            DelayedCallbackHolder listener = (DelayedCallbackHolder) stage;
            listener.owner.handler.post(new LoadTask(listener, pid, uri));
        }

        return true;
    }

    /**
     * Returns the stored item with its new row id, or null when the database is missing, a
     * favorite with the same path exists, or the insert fails.
     */
    public final synchronized ProfileEntry insertUri(ProfileEntry item) {
        if(UriDatabase.database != null) {
            // normalizeUri changes only pid 1 and 2 uris, so for pid 14 the raw path equals the
            // map key checked here.
            if(item.kind == 14 && this.getMapForPid(14).containsKey(item.path.toString())) {
                return null;
            }
            // flags carries the position: one above the largest position of any pid, so the new
            // row sorts last.
            item.flags = UriDatabase.getMaxPosition() + 1;
            String uri = item.path.toString();
            int pid = item.kind;
            // The normalized uri is both stored and used as the map key, so the later lookups in
            // getViewSettings, which normalize too, find it.
            uri = UriDatabase.normalizeUri(pid, uri);
            int id = (int) UriDatabase.database.insert("uris", null,
                    this.buildValues(pid, uri, item.getTitle(), item.type, item.pinned, item.config, item.flags));
            if(id < 0) {
                // SQLiteDatabase.insert returns -1 on failure; no map changes then.
                return null;
            }
            item.index = id;
            if(pid == 0) {
                synchronized(this.storageEntries) {
                    this.storageEntries.put(uri, item);
                }
            }
            else if(pid == 1) {
                synchronized(this.pid1Entries) {
                    this.pid1Entries.put(uri, item);
                }
            }
            else if(pid == 2) {
                synchronized(this.pid2Entries) {
                    this.pid2Entries.put(uri, item);
                }
            }
            else if(pid == 3) {
                synchronized(this.pid3Entries) {
                    this.pid3Entries.put(uri, item);
                }
            }
            else if(pid == 4) {
                synchronized(this.pid4Entries) {
                    this.pid4Entries.put(uri, item);
                }
            }
            else if(pid == 8) {
                synchronized(this.pid8Entries) {
                    this.pid8Entries.put(uri, item);
                }
            }
            else if(pid == 5) {
                synchronized(this.pid5Entries) {
                    this.pid5Entries.put(uri, item);
                }
            }
            else if(pid == 11) {
                synchronized(this.pid11Entries) {
                    this.pid11Entries.put(uri, item);
                }
            }
            else if(pid == 12) {
                synchronized(this.pid12Entries) {
                    this.pid12Entries.put(uri, item);
                }
            }
            else if(pid == 10) {
                synchronized(this.pid10Entries) {
                    this.pid10Entries.put(uri, item);
                }
            }
            else if(pid == 9) {
                synchronized(this.pid9Entries) {
                    List values = (List) this.pid9Entries.get(uri);
                    if(values == null) {
                        values = new ArrayList();
                    }

                    synchronized(values) {
                        values.add(item);
                    }

                    this.pid9Entries.put(uri, values);
                }
            }
            else if(pid == 14) {
                synchronized(this.favoriteEntries) {
                    this.favoriteEntries.put(uri, item);
                }

                // Only favorites report to StorageRegistry.onFavoriteChanged; updateRow does the
                // same when a pid 14 row changes.
                StorageRegistry.onFavoriteChanged(uri);
            }
            else {
                AppLog.infoTagged("DB", "Unknown uri in db --> " + pid + " > " + item.path);
            }

            // Listeners get both the rescheduled reload and a LoadTask for this uri.
            this.notifyListeners(pid);
            for(Object stage : this.listeners) {
                DelayedCallbackHolder listener = (DelayedCallbackHolder) stage;
                listener.owner.handler.post(new LoadTask(listener, pid, uri));
            }

            return item;
        }
        return null;
    }

    /**
     * True when some favorite has exactly this path and is marked as USB, either by type "usb" in
     * any letter case or by property usb=1. The favorites are copied into cachedItems at most once
     * per 3000 ms, so an entry added within that time may not be seen yet.
     */
    public final boolean isUsbPath(String path) {
        long now = System.currentTimeMillis();
        long currentLoadTime = this.lastLoadTime;
        ArrayList items = this.cachedItems;

        // currentLoadTime <= 0 covers the first call; lastLoadTime is set before refilling, so a
        // failed refill is not tried again for another 3 seconds.
        if(currentLoadTime <= 0L || now > currentLoadTime + 3000L) {
            this.lastLoadTime = now;
            try {
                items.clear();
                Collection values = this.getAllValues();
                if(values != null) {
                    items.addAll(values);
                }
            } catch(Throwable e) {
                AppLog.debugFormat("DB", "CACHE_B", StringUtils2.getStackTrace(e));
            }

        }
        Iterator iterator = items.iterator();
        while(iterator.hasNext()) {
            ProfileEntry entry = (ProfileEntry) iterator.next();
            if(("usb".equalsIgnoreCase(entry.type) || "1".equals(entry.getProperty("usb")))
                    && entry.path.toString().equals(path)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Deletes rows at uri or below it, limited to pid when pid >= 0, but keeps every storage root
     * and all below it except the root of uri's own mount. Example: removing "/storage" with a
     * mount at "/storage/emulated/0" keeps that mount's rows. Afterwards pid's map, or every map
     * for a negative pid, is reloaded and listeners are told.
     */
    public final synchronized boolean removeUriTree(int pid, String uri) {
        StringBuilder queryBuilder = new StringBuilder();
        ArrayList args = new ArrayList();
        if(pid >= 0) {
            queryBuilder.append("pid=?");
            args.add(String.valueOf(pid));
        }

        // homeMount is skipped in the loop below; excluding it would also exclude uri itself
        // whenever uri lies inside that mount.
        MountInfo homeMount = AppImpl.helper.getMount(uri);
        HashSet storageRoots = new HashSet();
        storageRoots.add(new MountInfo("/data/data/home", 2, "home", 0));
        storageRoots.add(new MountInfo(StorageRegistry.homeCachePath, 2, "home", 0));
        storageRoots.add(new MountInfo(AppImpl.preferences.getHomePath(), 2, "home", 0));
        // A HashSet, so roots equal by MountInfo.equals add their clauses only once.
        storageRoots.addAll(AppImpl.helper.getMounts(true));

        for(Object root : storageRoots) {
            MountInfo scopeMount = (MountInfo) root;
            if(scopeMount.equals(homeMount)) {
                continue;
            }

            if(queryBuilder.length() > 0) {
                queryBuilder.append(" AND ");
            }

            queryBuilder.append("uri<>?");
            args.add(scopeMount.path);
            // For a root of "/", only uri<>'/' is added and no subtree is excluded.
            if(!"/".equals(scopeMount.path)) {
                queryBuilder.append(" AND uri NOT GLOB ?");
                args.add(scopeMount.path + "/*");
            }
        }

        if(queryBuilder.length() > 0) {
            queryBuilder.append(" AND ");
        }

        queryBuilder.append("(uri=? OR uri GLOB ?)");
        args.add(uri);
        // Same GLOB escaping as in removeUri.
        args.add("/".equals(uri) ? "/*" : uri.replaceAll("[\\[*?]", "[$0]") + "/*");
        if(UriDatabase.deleteRows("uris", queryBuilder.toString(), (String[]) args.toArray(new String[0])) <= 0) {
            return false;
        }
        this.reloadCache(pid);
        this.notifyListeners(pid);
        return true;
    }

    /**
     * Takes at most the first 500 entries. With overwrite, only favorites whose uri is imported
     * are deleted and other rows stay; without it, every row of every pid is deleted and the id
     * sequence reset. The current favorites not in the import are added to the rows to insert.
     */
    public final void importUris(JSONArray uris, boolean overwrite) {
        if(uris == null || UriDatabase.database == null) {
            return;
        }
        int limit = Math.min(uris.length(), 500);
        if(limit <= 0) {
            return;
        }
        ArrayList deleteList = new ArrayList();
        // Seven values per entry: key, pid, uri, title, user, secret, properties
        ArrayList memo = new ArrayList();
        // Entries repeating an earlier pid and uri are skipped; for each kept entry memo holds the
        // "pid:uri" key followed by six values.
        for(int i = 0; i < limit; ++i) {
            JSONObject obj = uris.optJSONObject(i);
            int parent = obj.optInt("pid");
            String entry = obj.optString("uri");
            String key = parent + ":" + entry;
            if(memo.contains(key)) {
                continue;
            }

            memo.add(key);
            if(overwrite) {
                deleteList.add(entry);
            }
            memo.add("" + parent);
            memo.add(entry);
            memo.add(obj.optString("title"));
            memo.add(obj.optString("user"));
            memo.add(obj.optString("secret"));
            memo.add(obj.optString("properties"));
        }

        synchronized(this.favoriteEntries) {
            for(Object keyObj : this.favoriteEntries.keySet()) {
                String entry = (String) keyObj;
                ProfileEntry item = (ProfileEntry) this.favoriteEntries.get(entry);
                int parent = item.kind;
                String key = parent + ":" + entry;
                if(memo.contains(key)) {
                    continue;
                }
                memo.add(key);
                memo.add("" + parent);
                memo.add(entry);
                memo.add(item.getTitle());
                memo.add(item.type);
                // type, pinned and config fill the user, secret and properties places, matching
                // how insertUri maps these fields.
                memo.add(item.pinned);
                memo.add(item.config);
            }
        }

        if(overwrite) {
            String[] selections = (String[]) deleteList.toArray(new String[0]);
            // n placeholders are built from n-1 copies of "?," and a final "?": for 3 uris,
            // "?,?,?".
            UriDatabase.database.delete("uris",
                    "pid=14 AND uri IN (" + new String(new char[selections.length - 1]).replace("\0", "?,") + "?)",
                    selections);
        }
        else {
            // Without overwrite the ids start again and every row is removed before inserting.
            UriDatabase.clearSequence("uris");
            UriDatabase.deleteRows("uris", null, null);
        }
        int numItems = memo.size();
        ArrayList params = new ArrayList();
        // Positions count down from the current maximum plus the number of rows, so the first row
        // gets the highest. Example: 3 rows with a maximum of 10 get 14, 13 and 12.
        int subIndex = numItems / 7 + UriDatabase.getMaxPosition() + 1;
        StringBuilder sb = new StringBuilder();
        int position = 0;
        while(position < numItems) {
            // Each row spans seven memo items: index +1 is the pid and +2 to +6 are uri, title,
            // user, secret and properties; the key at +0 is not stored.
            int pid = Integer.parseInt((String) memo.get(position + 1));
            if(!sb.toString().isEmpty()) {
                sb.append(" UNION ALL");
            }
            // pid and position go into the SQL as numbers; the five strings are bound as
            // arguments.
            sb.append(" SELECT ").append(pid).append(",?,?,?,?,?,").append(subIndex);

            params.add((String) memo.get(position + 2));
            params.add((String) memo.get(position + 3));
            params.add((String) memo.get(position + 4));
            params.add((String) memo.get(position + 5));
            params.add((String) memo.get(position + 6));

            position += 7;

            // Insert in batches of 20 rows
            if(position > 0 && position % 140 == 0 || memo.size() == position) {
                // The last, possibly shorter, batch is written when position reaches the end of
                // memo.
                this.execSql("INSERT INTO uris (pid,uri,title,user,secret,properties,position)" + sb,
                        (String[]) params.toArray(new String[0]));
                sb = new StringBuilder();
                params.clear();
            }
            --subIndex;
        }

        // Every map is reloaded, but only pid 14 listeners are told.
        this.reload();
        this.notifyListeners(14);
    }

    public final synchronized void updateUri(ConnectionConfig item) {
        this.syncEntry(item, true);
    }

    // Other names of getUriEntry.
    public final ProfileEntry getProfile(int pid, String item) { return this.getUriEntry(pid, item); }
    public final ProfileEntry get(int pid, String item) { return this.getUriEntry(pid, item); }
    public final ProfileEntry findEntry(int pid, String item) { return this.getUriEntry(pid, item); }
    public final ProfileEntry findProfile(int pid, String item) { return this.getUriEntry(pid, item); }

    // Other names of getMapForPid.
    public final Map getMap(int pid) { return this.getMapForPid(pid); }
    public final Map getProfiles(int pid) { return this.getMapForPid(pid); }

    // Other names of shouldShowUri: whether hidden files are shown in uri.
    public final boolean showHidden(String uri) { return this.shouldShowUri(uri); }
    public final boolean showsHidden(String uri) { return this.shouldShowUri(uri); }

    // Other names of syncEntry: writes item's row and updates the cache.
    public final void save(ConnectionConfig item, boolean notify) { this.syncEntry(item, notify); }
    public final void saveProfile(ConnectionConfig item, boolean notify) { this.syncEntry(item, notify); }
    /** Same as {@link #updateUri(ConnectionConfig)}. */
    public final void saveProfile(ConnectionConfig item) { this.updateUri(item); }
    /** Same as {@link #updateUri(ConnectionConfig)}. */
    public final void save(ConnectionConfig item) { this.updateUri(item); }

    /** Same as {@link #notifyListeners(int)}: the views of pid's entries reload. */
    public final void setState(int pid) { this.notifyListeners(pid); }

    // Other names of getUriEntry.
    public final ProfileEntry find(int pid, String item) { return this.getUriEntry(pid, item); }
    public final ProfileEntry getConfig(int pid, String item) { return this.getUriEntry(pid, item); }
    public final ProfileEntry findConfig(int pid, String item) { return this.getUriEntry(pid, item); }
    public final ProfileEntry findServer(int pid, String item) { return this.getUriEntry(pid, item); }
    public final ProfileEntry getServer(int pid, String item) { return this.getUriEntry(pid, item); }
    public final ProfileEntry getConnection(int pid, String item) { return this.getUriEntry(pid, item); }
    public final ProfileEntry resolve(int pid, String item) { return this.getUriEntry(pid, item); }

    // Other names of updateUri and syncEntry.
    public final void updateConfig(ConnectionConfig item) { this.updateUri(item); }
    public final void saveConfig(ConnectionConfig item) { this.updateUri(item); }
    public final void update(ConnectionConfig item) { this.updateUri(item); }
    public final void updateProfile(ConnectionConfig item) { this.updateUri(item); }
    /**
     * Unlike the one-argument forms, which always notify, these two pass notify through to
     * syncEntry.
     */
    public final void updateProfile(ConnectionConfig item, boolean notify) { this.syncEntry(item, notify); }
    public final void updateEntry(ConnectionConfig item, boolean notify) { this.syncEntry(item, notify); }

    // Other names of insertUri.
    public final ProfileEntry addEntry(ProfileEntry item) { return this.insertUri(item); }
    public final ProfileEntry addProfile(ProfileEntry item) { return this.insertUri(item); }
    public final ProfileEntry insertEntry(ProfileEntry item) { return this.insertUri(item); }

    /** Same as {@link #removeUri(String)}: every entry at uri and below it is dropped. */
    public final boolean invalidate(String uri) { return this.removeUri(uri); }

    /** Same as {@link #getAllValues()}: the connection profiles (pid 14). */
    public final Collection all() { return this.getAllValues(); }
    public final Collection entries() { return this.getAllValues(); }

    /** Same as {@link #notifyListeners(int)}. */
    public final void sendEvent(int pid) { this.notifyListeners(pid); }
    public final void notifyEvent(int pid) { this.notifyListeners(pid); }

    /** Same as {@link #removeUriForPid(int, String)}. */
    public final boolean perform(int pid, String item) { return this.removeUriForPid(pid, item); }

    /** Same as {@link #removeUri(String)}: the stored state of the path and below it is dropped. */
    public final boolean deletePath(String item) { return this.removeUri(item); }

    /** Same as {@link #renameUris(String, String, boolean)}. */
    public final boolean movePath(String oldPath, String newPath, boolean recursive) { return this.renameUris(oldPath, newPath, recursive); }

    /** Same as {@link #replaceUris(LinkedHashSet, boolean)}. */
    public final void replaceAll(LinkedHashSet items, boolean notify) { this.replaceUris(items, notify); }

    /** Same as {@link #clearPid(int)}. */
    public final void clearGroup(int pid) { this.clearPid(pid); }

    /** Same as {@link #removeUriTree(int, String)}: a pid below 0 removes the tree from every pid. */
    public final boolean removeEntries(int pid, String uri) { return this.removeUriTree(pid, uri); }

    /** Same as {@link #notifyListeners(int)}. */
    public final void refreshUi(int pid) { this.notifyListeners(pid); }
    public final void notifyState(int pid) { this.notifyListeners(pid); }

    /** Same as {@link #getOrCreate(int, String)}. */
    public final ProfileEntry saveData(int pid, String item) { return this.getOrCreate(pid, item); }

    /** Same as {@link #insertEntry(int, String, String, String, String, String)}. */
    public final ProfileEntry saveDetails(int parent, String item, String title, String user, String secret, String properties) { return this.insertEntry(parent, item, title, user, secret, properties); }

    /** Same as {@link #reload()}: every map is read again from the database. */
    public final void refreshState() { this.reload(); }

    /** Same as {@link #addHomeEntries(List)}: the home folder's links are made again. */
    public final void resetState(List storageUris) { this.addHomeEntries(storageUris); }

    /** Same as {@link #loadDefaults(Activity, boolean, AtomicBoolean, boolean, boolean)}. */
    public final void resetDefaults(Activity activity, boolean tabs, AtomicBoolean clearAll, boolean requestPermission, boolean addHomeEntries) { this.loadDefaults(activity, tabs, clearAll, requestPermission, addHomeEntries); }
    public final void navigateTo(Activity activity, boolean tabs, AtomicBoolean clearAll, boolean requestPermission, boolean addHomeEntries) { this.loadDefaults(activity, tabs, clearAll, requestPermission, addHomeEntries); }

    /** Same as {@link #getDefaultItem(String)}: the path's stored tags and comment, never null. */
    public final ProfileEntry getMeta(String item) { return this.getDefaultItem(item); }
    public final ProfileEntry getItemProps(String item) { return this.getDefaultItem(item); }

    /**
     * The lock (map 0) of the path, or else of a folder above it that has one (the first in the
     * map's order); null when the path is not locked.
     */
    public final ProfileEntry getInternalLock(String path) {
        return (ProfileEntry) this.getViewSettings(0L, path, 0);
    }

    public final ProfileEntry getLock(String path) { return this.getInternalLock(path); }

    /**
     * The entry of pid for item; when there is none, a new empty one is added to the database
     * so that its properties can be saved.
     */
    public final synchronized ProfileEntry getOrCreate(int pid, String item) {
        if(StringUtils2.isEmpty(item)) {
            return null;
        }
        ProfileEntry entry = this.getUriEntry(pid, item);
        if(entry == null) {
            // insertEntry returns null when the database is missing or the insert fails; a
            // duplicate favorite cannot occur here, since none was found.
            entry = this.insertEntry(pid, item, "", "", "", "");
        }
        return entry;
    }

    /** Same as {@link #getOrCreate(int, String)}. */
    public final ProfileEntry getOrCreateProfile(int pid, String item) { return this.getOrCreate(pid, item); }

    /** The cached entry of pid for item (see getUriEntry). */
    public final ProfileEntry getEntry(int pid, String item) {
        return this.getUriEntry(pid, item);
    }

    /** Reloads pid's entries after rows were written to the database and tells the listeners. */
    public final void applyChange(int pid) {
        this.reloadCache(pid);
        this.notifyListeners(pid);
    }

    /** Whether the path is one of the storage locations the database keeps (map 0). */
    public final boolean isKnown(String path) {
        synchronized(this.storageEntries) {
            return this.storageEntries.containsKey(path);
        }
    }

    /**
     * Exact key lookup with no ancestor search; an unknown pid gives an empty map and so null. The
     * cast expects one entry per key, which every pid except 9 keeps.
     */
    public final ProfileEntry getUriEntry(int pid, String item) {
        if(StringUtils2.isEmpty(item)) {
            return null;
        }
        return (ProfileEntry) this.getMapForPid(pid).get(item);
    }

    /**
     * For each mount except "/", a link named after its favorite's title, or else the mount name,
     * is made in the home folder, plus a link to its Android data folder. Then links to the
     * download folder and, with media store support, to media collections follow. Any failure
     * stops the rest and is logged as a HOME warning.
     */
    public final void addHomeEntries(List storageUris) {
        try {
            if(storageUris == null) {
                storageUris = AppImpl.helper.getMounts(true);
            }

            Iterator iterator = storageUris.iterator();
            while(iterator.hasNext()) {
                MountInfo mountInfo = (MountInfo) iterator.next();
                String itemUri = mountInfo.path;
                if("/".equals(itemUri)) {
                    continue;
                }
                String title = mountInfo.displayName;

                // A favorite of the same path supplies the link's name instead of the mount's
                // display name.
                ProfileEntry internalEntry = this.getUriEntry(14, itemUri);
                if(internalEntry != null) {
                    title = internalEntry.getTitle();
                }

                UriDatabase.getItemForPath(title, itemUri);
                String privatePath = StringUtils2.joinPath(itemUri, "Android");
                // "data" followed by U+200E is tried first; when that folder lists fewer than 5
                // names or cannot be listed, the plain "data" folder is used.
                String internalTrap = "data\u200e";
                String alias = StringUtils2.joinPath(privatePath, "data\u200e");

                String[] listing = new File(alias).list();
                if(listing == null || listing.length < 5) {
                    internalTrap = "data";
                    alias = StringUtils2.joinPath(privatePath, "data");
                }

                String normalizedTrap = StringUtils2.displayName(internalTrap);
                // Only the primary storage also gets this link in the home folder; every mount
                // gets it inside its own Android folder.
                if(itemUri.equals(StorageRegistry.getPrimaryPath())) {
                    UriDatabase.getItemForPath(normalizedTrap, alias);
                }
                UriDatabase.createLinkedFile(privatePath, normalizedTrap, alias);
            }

            UriDatabase.getItemForPath(ResHelper.getString(StringResourceIds.download),
                    StorageRegistry.getDownloadPath());
            // The other media links are added only if the image link was created; recent files and
            // documents also need supportsRecentFiles.
            if(FeatureFlags.supportsMediaStore() && UriDatabase.getStorageItem(StringResourceIds.media_image, 16384L) != null) {
                if(FeatureFlags.supportsRecentFiles()) {
                    UriDatabase.getStorageItem(StringResourceIds.recent_files, 134217728L);
                }
                UriDatabase.getStorageItem(StringResourceIds.media_video, 65536L);
                UriDatabase.getStorageItem(StringResourceIds.media_audio, 32768L);

                if(FeatureFlags.supportsRecentFiles()) {
                    UriDatabase.getStorageItem(StringResourceIds.media_document, 131072L);
                }

                UriDatabase.getStorageItem(StringResourceIds.media_app, 2097152L);
            }
        }
        catch(Throwable e) {
            AppLog.warnFormat("DB", "HOME", StringUtils2.getStackTrace(e));
        }
    }

    /**
     * Wraps the fields in a new ProfileEntry with id and position 0; insertUri then assigns both.
     */
    public final synchronized ProfileEntry insertEntry(int parent, String item, String title,
            String user, String secret, String properties) {
        return this.insertUri(new ProfileEntry(0, parent, item, title, user,
                secret, properties, 0));
    }

    public final ProfileEntry put(int parent, String item, String title, String user, String secret, String properties) { return this.insertEntry(parent, item, title, user, secret, properties); }
    public final ProfileEntry insert(int parent, String item, String title, String user, String secret, String properties) { return this.insertEntry(parent, item, title, user, secret, properties); }

    /** Same as {@link #removeUriForPid(int, String)}. */
    public final boolean delete(int pid, String item) { return this.removeUriForPid(pid, item); }

    // Other names of clearPid: every entry of pid is deleted.
    public final void deleteAll(int pid) { this.clearPid(pid); }
    public final void removeAll(int pid) { this.clearPid(pid); }

    /**
     * Writes item's row by its id and, only if a row changed, reloads item.kind's whole map.
     * getName() is stored as title and flags as position.
     */
    public final synchronized void syncEntry(ConnectionConfig item, boolean notify) {
        if(item == null) {
            return;
        }

        if(this.updateRow(item.index, item.kind, item.path.toString(),
                item.getName(), item.type, item.pinned, item.config, item.flags)) {
            this.reloadCache(item.kind);
            if(notify) {
                this.notifyListeners(item.kind);
            }
        }
    }

    /**
     * Replaces all pid 8 rows with the given items in iteration order, at positions from the
     * current maximum plus one upward. Null items are skipped and an empty set leaves the rows
     * untouched. Each uri is the item's toString; ListItem non-folders get properties "file=1",
     * stored as plain text. With notify false the pid 8 map is not reloaded.
     */
    public final synchronized void replaceUris(LinkedHashSet items, boolean notify) {
        if(items.size() == 0) {
            return;
        }
        UriDatabase.deleteRows("uris", "pid=?", new String[]{String.valueOf(8)});
        int position = UriDatabase.getMaxPosition() + 1;
        StringBuilder sb = new StringBuilder();
        ArrayList sqlArgs = new ArrayList();
        for(Object item : items) {
            if(item == null) {
                continue;
            }
            sb.append(sb.length() > 0 ? " UNION ALL" : "");
            sb.append(" SELECT ");
            sb.append(8);
            sb.append(",?,'','','',?,");
            sb.append(position);
            ++position;
            sqlArgs.add("" + item);
            sqlArgs.add(item instanceof ListItem && !((ListItem) item).isFolder ? "file=1" : "");
        }
        sb.insert(0, "INSERT INTO uris (pid,uri,title,user,secret,properties,position)");
        this.execSql(sb.toString(), (String[]) sqlArgs.toArray(new String[0]));
        if(notify) {
            this.reloadCache(8);
            this.notifyListeners(8);
        }
    }

    /**
     * -1 makes reloadCache empty and refill every map.
     */
    public final synchronized void reload() {
        this.reloadCache(-1);
    }

    /**
     * Matches on id only; pid, uri and every other column are overwritten through buildValues, so
     * user, secret and properties are encrypted again.
     */
    public final synchronized boolean updateRow(int id, int pid, String uri, String title, String user,
            String secret, String properties, int position) {
        if(UriDatabase.database == null) {
            return false;
        }

        String[] args = new String[]{Integer.toString(id)};
        if(UriDatabase.database.update("uris",
                this.buildValues(pid, uri, title, user, secret, properties, position),
                "id=?", args) > 0) {
            if(pid == 14) {
                StorageRegistry.onFavoriteChanged(uri);
            }
            return true;
        }

        return false;
    }

    /**
     * Only pids 10, 14, 0, 5, 11 and 12 are renamed in place; rows of other pids at oldPath are
     * deleted by the removeUri call at the end. Example: oldPath "/a", newPath "/b", recursive:
     * key "/a/c" becomes "/b/c". Any non-empty oldPath returns true, even when nothing matched.
     */
    public final synchronized boolean renameUris(String oldPath, String newPath, boolean recursive) {
        if(StringUtils2.isEmpty(oldPath)) {
            return false;
        }
        try {
            ArrayList maps = new ArrayList();
            maps.add(this.pid10Entries);
            maps.add(this.favoriteEntries);
            maps.add(this.storageEntries);
            maps.add(this.pid5Entries);
            maps.add(this.pid11Entries);
            maps.add(this.pid12Entries);
            for(Object mapObj : maps) {
                Map map = (Map) mapObj;
                // updateUri takes this same map's lock again inside reloadCache; Java monitors are
                // reentrant, so the thread does not block on itself.
                synchronized(map) {
                    // Iterates a copy of the keys because each updateUri reloads this map; a key
                    // no longer present reads as null and is skipped.
                    for(Object keyObj : new ArrayList(map.keySet())) {
                        String key = (String) keyObj;
                        if(recursive && StorageRegistry.isSubPath(key, oldPath) || key.equals(oldPath)) {
                            ProfileEntry entry = (ProfileEntry) map.get(key);
                            if(entry != null) {
                                entry.path = UriUtils.parse(newPath + key.substring(oldPath.length()));
                                this.updateUri(entry);
                            }
                        }
                    }
                }
            }
        } catch(Throwable e) {
            AppLog.errorFormat("DB", "UPDATE_COMMENT", StringUtils2.getStackTrace(e));
        }
        this.removeUri(oldPath);
        return true;
    }

    /**
     * Without an activity the defaults are written at once on the calling thread. With one, they
     * are written on a new InterruptibleThread, or, when requestPermission is set,
     * PermissionHelper.request gets a DefaultsPermissionCallback carrying the same arguments.
     */
    public final void loadDefaults(Activity activity, boolean tabs, AtomicBoolean clearAll,
            boolean requestPermission, boolean addHomeEntries) {
        if(UriDatabase.database == null) {
            return;
        }
        AppImpl.helper.refresh();
        if(activity != null) {
            if(requestPermission) {
                PermissionHelper.request(activity, true, true,
                        new DefaultsPermissionCallback(this, activity, tabs, clearAll, addHomeEntries));
                return;
            }
            new InterruptibleThread(new DefaultsLoader(this, activity, tabs, clearAll, addHomeEntries)).start();
            return;
        }
        this.insertDefaultUris(null, tabs, clearAll, false, addHomeEntries);
    }

    /**
     * Builds an ordered map of default uris, each with a title, sort properties and view
     * properties, deletes rows as the AtomicBoolean says, then inserts the defaults as pid 14 rows
     * (titles), pid 2 rows (sort) and pid 1 rows (view). A null flag deletes only favorites at the
     * default uris, true empties the table and resets ids, false deletes every favorite. Errors
     * are logged and end the method.
     */
    public final void insertDefaultUris(Activity activity, boolean tabs, AtomicBoolean preferences,
            boolean resetDatabase, boolean addHomeEntries) {
        int viewMode4 = ViewModes.resolve(4);
        int viewMode32 = ViewModes.resolve(32);
        int viewMode64 = ViewModes.resolve(64);
        int viewMode16 = ViewModes.resolve(16);
        if(UriDatabase.database != null) {
            try {
                LinkedHashMap items = new LinkedHashMap();
                // Each of these entries appears only when the package MediaHelper returns for its
                // flag is installed.
                if(PackageHelper.isInstalled(MediaHelper.getPackage(1073741824L))) {
                    items.put(MediaHelper.getUri(1073741824L), new DefaultUri(
                            MediaHelper.getTitle(1073741824L),
                            "sort=4\nsort_sections=true\nsort_group_parents=false", "view=" + viewMode16));
                }

                if(PackageHelper.isInstalled(MediaHelper.getPackage(536870912L))) {
                    items.put(MediaHelper.getUri(536870912L), new DefaultUri(
                            MediaHelper.getTitle(536870912L),
                            "sort=4\nsort_sections=true\nsort_group_parents=false", "view=" + viewMode16));
                }

                if(PackageHelper.isInstalled(MediaHelper.getPackage(8589934592L))) {
                    items.put(MediaHelper.getUri(8589934592L), new DefaultUri(
                            MediaHelper.getTitle(8589934592L),
                            "sort=4\nsort_sections=true\nsort_group_parents=false", "view=" + viewMode16));
                }
                else if(PackageHelper.isInstalled(MediaHelper.getPackage(17179869184L))) {
                    items.put(MediaHelper.getUri(17179869184L), new DefaultUri(
                            MediaHelper.getTitle(17179869184L),
                            "sort=4\nsort_sections=true\nsort_group_parents=false", "view=" + viewMode16));
                }

                if(PackageHelper.isInstalled(MediaHelper.getPackage(68719476736L))) {
                    items.put(MediaHelper.getUri(68719476736L), new DefaultUri(
                            MediaHelper.getTitle(68719476736L),
                            "sort=4\nsort_sections=true\nsort_group_parents=false", "view=" + viewMode16));
                }
                if(PackageHelper.isInstalled(MediaHelper.getPackage(34359738368L))) {
                    items.put(MediaHelper.getUri(34359738368L), new DefaultUri(
                            MediaHelper.getTitle(34359738368L),
                            "sort=4\nsort_sections=true\nsort_group_parents=false", "view=" + viewMode16));
                }
                if(PackageHelper.isInstalled(MediaHelper.getPackage(268435456L))) {
                    items.put(MediaHelper.getUri(268435456L), new DefaultUri(
                            MediaHelper.getTitle(268435456L),
                            "sort=4\nsort_sections=true\nsort_group_parents=false", "view=" + viewMode16));
                }

                String trash = MediaHelper.getUri(4194304L);
                items.put(trash, new DefaultUri(ResHelper.getString(StringResourceIds.trash),
                        "sort=8", ""));

                if(FeatureFlags.supportsRecentFiles()) {
                    items.put(MediaHelper.getUri(134217728L),
                            new DefaultUri(MediaHelper.getTitle(134217728L),
                            "sort=4\nsort_dot_files_first=false\nsort_folders_first=false\nsort_sections=true",
                            "view=" + viewMode64));
                }

                if(FeatureFlags.supportsRecentFiles()) {
                    items.put(MediaHelper.getUri(8192L),
                            new DefaultUri(MediaHelper.getTitle(8192L),
                            "sort=4\nsort_sections=true", "view=" + viewMode64));
                }

                items.put(MediaHelper.getUri(2097152L),
                        new DefaultUri(ResHelper.getString(StringResourceIds.media_app),
                        "sort=4\nsort_sections=true", "view=" + viewMode16));

                if(FeatureFlags.supportsExtraLibraries()) {
                    items.put(MediaHelper.getUri(1048576L),
                            new DefaultUri(MediaHelper.getTitle(1048576L),
                            "sort_sections=true", ""));
                }

                if(FeatureFlags.supportsExtraLibraries() || FeatureFlags.supportsRecentFiles()) {
                    items.put(MediaHelper.getUri(131072L),
                            new DefaultUri(MediaHelper.getTitle(131072L),
                            "sort=4\nsort_sections=false\nsort_group_parents=false", "view=" + viewMode32));
                    items.put(MediaHelper.getUri(262144L),
                            new DefaultUri(MediaHelper.getTitle(262144L),
                            "sort=6\nsort_sections=false\nsort_group_parents=false", ""));
                    items.put(MediaHelper.getUri(524288L),
                            new DefaultUri(MediaHelper.getTitle(524288L),
                            "sort_sections=false\nsort_group_parents=false", "view=" + viewMode16));
                }

                items.put(MediaHelper.getUri(16384L),
                        new DefaultUri(MediaHelper.getTitle(16384L),
                        "sort=4\nsort_sections=false\nsort_group_parents=true", "view=" + viewMode32));

                items.put(MediaHelper.getUri(65536L),
                        new DefaultUri(MediaHelper.getTitle(65536L),
                        "sort=4\nsort_sections=false\nsort_group_parents=false", "view=" + viewMode32));

                items.put(MediaHelper.getUri(32768L),
                        new DefaultUri(MediaHelper.getTitle(32768L),
                        "sort=4\nsort_sections=false\nsort_group_albums=true\nsort_group_parents=false", ""));

                String dlUri = StorageRegistry.getDownloadPath();
                items.put(dlUri, new DefaultUri(ResHelper.getString(StringResourceIds.download),
                        "sort=4\nsort_group_parents=false\nsort_folders_first=false\nsort_files_first=false\nsort_dot_files_first=false\nsort_sections=true\nsort_recursive=false",
                        ""));

                List home = AppImpl.helper.getMounts(true);
                // Reversing changes the mounts' order in items and so their positions; the same
                // reversed list is the one later handed to addHomeEntries.
                Collections.reverse(home);
                for(Object entry : home) {
                    MountInfo mount = (MountInfo) entry;
                    String sort;
                    String view;
                    // Both branches store the same sort; mounts of kind 1 get viewMode64, the
                    // others viewMode4.
                    if(mount.kind == 1) {
                        sort = "sort" + "=" + 0 + "\n" + "sort_sections" + "=false";
                        float scale = ViewModes.scale;
                        view = "view=" + viewMode64;
                    }
                    else {
                        sort = "sort" + "=" + 0 + "\n" + "sort_sections" + "=false";
                        float scale = ViewModes.scale;
                        view = "view=" + viewMode4;
                    }
                    items.put(mount.path, new DefaultUri(mount.displayName, sort, view));
                }

                File hc = new File(StorageRegistry.homeCachePath);
                // The home cache folder is created if missing, and it is added only if it exists
                // afterwards.
                if(!CancelChecks.exists(hc)) {
                    SdStorage.createDirectory(hc);
                }

                if(CancelChecks.exists(hc)) {
                    String hcUri = hc.getPath();
                    String title = ResHelper.getString(StringResourceIds.home);
                    String sort = "sort" + "=" + 6 + "\n" + "sort_group_parents" +
                            "=false\n" + "sort_sections" + "=true";
                    float scale = ViewModes.scale;
                    int size = ScreenUtil.getSmallestScreenSize().x / 2;
                    // Width is half the smallest screen side minus five padding10 steps, minus
                    // compactColumnPad in compact mode. Example: 1080 pixels, padding10 of 30, not
                    // compact: 540 - 150 = 390.
                    String view = "view" + "=" + viewMode4 + "\n" + "width" + "=" +
                            (size - ScreenUtil.padding10 * 5 - (FileGridView.isCompact() ? FileGridView.compactColumnPad : 0));
                    items.put(hcUri, new DefaultUri(title, sort, view));
                }
                if(addHomeEntries) {
                    this.addHomeEntries(home);
                }

                // preferences is the clearAll flag passed on from loadDefaults.
                if(preferences == null) {
                    String[] uris = (String[]) items.keySet().toArray(new String[0]);
                    if(resetDatabase) {
                        String[] remove = new String[]{"content://external/audio",
                                "content://external/video",
                                "content://external/image",
                                "content://external/document",
                                "content://external/archive",
                                "content://external/apk",
                                "content://external/app",
                                "content://external/all",
                                "content://external/all/folders",
                                "content://user/package",
                                "content://system/package"};
                        // char[10] gives ten "?," plus the final "?", one placeholder for each of
                        // the 11 uris in remove; this delete covers every pid.
                        UriDatabase.database.delete("uris",
                                "uri IN (" + new String(new char[10]).replace("\0", "?,") + "?)",
                                remove);
                    }
                    // Deletes only favorites at the default uris, so other favorites and rows of
                    // other pids stay; uris.length placeholders come from uris.length - 1 copies
                    // of "?," as in importUris.
                    UriDatabase.database.delete("uris",
                            "pid=14 AND uri IN (" + new String(new char[uris.length - 1]).replace("\0", "?,") + "?)",
                            uris);
                }
                else if(preferences.get()) {
                    UriDatabase.clearSequence("uris");
                    UriDatabase.database.delete("uris", null, null);
                }
                else {
                    UriDatabase.database.delete("uris", "pid=?",
                            new String[]{String.valueOf(14)});
                }

                // After the increment below, the default rows are numbered from the current
                // maximum plus two, and the numbers keep rising from one target to the next.
                int position = UriDatabase.getMaxPosition();
                int sitePosition = position + 1;
                int[] targets = new int[]{14, 2, 1};
                float scale = ViewModes.scale;
                String siteView = "view" + "=" + viewMode4 + "\n" + "width" + "=" +
                        (ScreenUtil.getSmallestScreenSize().x / 2 - ScreenUtil.padding10 * 5 - (FileGridView.isCompact() ? FileGridView.compactColumnPad : 0));
                String siteUri = MediaHelper.getUri(68719476738L);
                StringBuilder siteSql = new StringBuilder();
                ArrayList siteArgs = new ArrayList();
                siteSql.append(siteSql.length() > 0 ? " UNION ALL" : "").append(" SELECT ")
                        .append(1).append(",?,?,'").append("").append("','").append("").append("',?,");
                position += 2;
                siteSql.append(sitePosition);
                siteArgs.add(siteUri);
                siteArgs.add("");
                siteArgs.add(siteView);

                for(int i : targets) {
                    StringBuilder sb = new StringBuilder();
                    ArrayList sqlArgs = new ArrayList();
                    for(Object keyObj : items.keySet()) {
                        String key = (String) keyObj;
                        DefaultUri values = (DefaultUri) items.get(key);
                        // pid 2 gets only defaults with a non-empty sort and pid 1 only those with
                        // a non-empty view; pid 14 gets all. Example: the trash default (sort
                        // "sort=8", empty view) gets pid 14 and pid 2 rows but no pid 1 row.
                        if(values != null && (i != 2 || !values.sort.isEmpty()) && (i != 1 || !values.view.isEmpty())) {
                            boolean isFolder = key.startsWith("/*");
                            sb.append(sb.length() > 0 ? " UNION ALL" : "");
                            sb.append(" SELECT ");
                            sb.append(i);
                            sb.append(",?,?,'");
                            sb.append(isFolder ? "*fldr*" : "");
                            sb.append("','");
                            sb.append(isFolder ? "0" : "");
                            sb.append("',?,");
                            sb.append(position);
                            sqlArgs.add(key);
                            sqlArgs.add(i == 14 ? values.title : "");
                            // title is stored only on pid 14 rows; properties carry the sort on
                            // pid 2 and the view on pid 1, as plain text.
                            sqlArgs.add(i == 2 ? values.sort : (i == 1 ? values.view : ""));
                            ++position;
                        }
                    }

                    sb.insert(0, "INSERT INTO uris (pid,uri,title,user,secret,properties,position)");
                    this.execSql(sb.toString(), (String[]) sqlArgs.toArray(new String[0]));
                    if(activity != null) {
                        // With an activity, each target's UI update is posted right after its rows
                        // are written, and a final UiTask after all three.
                        activity.runOnUiThread(new DeferredAction3(this, tabs, i));
                    }
                }

                if(activity != null) {
                    activity.runOnUiThread(new UiTask(this, tabs, (byte) 2));
                }
            }
            catch(Throwable e) {
                AppLog.errorFormat("DB", "Add default uris", StringUtils2.getStackTrace(e));
                return;
            }
        }
    }

    /**
     * Writes a row of the files table with id item.id and pid the hash of the parent path.
     * Directories get size -1 and negative file sizes become 0. Conflict algorithm 5 is
     * CONFLICT_REPLACE, so a row clashing on a unique key is replaced. Requires an open database.
     */
    public final void insertFile(FileInfo item) {
        int parentHash = StringUtils2.hashString(item.getParentPath());
        SQLiteDatabase db = UriDatabase.database;
        int id = item.id;
        String name = item.fileName;
        boolean isDirectory = item.directory;
        long size = item.size;
        long modified = item.timestamp;
        ContentValues values;
        synchronized(this) {
            values = new ContentValues();
            values.put("id", Integer.valueOf(id));
            values.put("pid", Integer.valueOf(parentHash));
            values.put("name", name);
            values.put("size", Long.valueOf(isDirectory ? -1L : Math.max(0L, size)));
            values.put("modified", Long.valueOf(modified));
            values.put("properties", "");
        }
        db.insertWithOnConflict("files", null, values, 5);
    }

    /**
     * True when the preference shows hidden files, or when the pid 3 entry for uri or its nearest
     * stored ancestor has hidden set to anything but "true"; with no such entry getViewSettings
     * returns TRUE and the result is false.
     */
    public final boolean shouldShowUri(String uri) {
        return AppImpl.preferences.showHidden() || this.getViewSettings(8192L, uri, 3).equals(Boolean.FALSE);
    }

    /**
     * Encodes a row for insert or update: user is encrypted with getSecretKey unless it is the
     * "*fldr*" marker, secret always is, and properties are encrypted with the default key and
     * prefixed "##" so that reloadCache decrypts them.
     */
    public final synchronized ContentValues buildValues(int parent, String uri, String title, String user,
            String secret, String properties, int pos) {
        ContentValues vals = new ContentValues();
        vals.put("pid", Integer.valueOf(parent));
        vals.put("uri", uri);
        vals.put("title", title);
        vals.put("user", !"*fldr*".equals(user) ? ByteCodec2.encryptSafe(user, UriDatabase.getSecretKey()) : user);
        vals.put("secret", ByteCodec2.encryptSafe(secret, UriDatabase.getSecretKey()));
        vals.put("properties", "##".concat(ByteCodec2.encryptWithDefaultKey(properties)));
        vals.put("position", Integer.valueOf(pos));
        return vals;
    }

    /**
     * A connection's address changed (an SMB server found again under its host name): the file
     * system kept open for the address is forgotten, so the next visit connects to it anew.
     */
    public final void updateAddress(String uri) {
        ConnectionManager.removeCached(uri);
    }

    /**
     * Reschedules each listener with pid and 50 as the delay argument; it touches neither the
     * database nor the maps.
     */
    public final void notifyListeners(int pid) {
        Iterator iter = this.listeners.iterator();
        while(iter.hasNext()) {
            ((DelayedCallbackHolder) iter.next()).reschedule(pid, 50);
        }
    }

    /**
     * Null args run the statement without bindings; a missing database makes this do nothing,
     * while SQL errors propagate.
     */
    public final synchronized void execSql(String sql, String[] args) {
        SQLiteDatabase db = UriDatabase.database;
        if(db == null) {
            return;
        }

        if(args == null) {
            db.execSQL(sql);
        }
        else {
            db.execSQL(sql, args);
        }
    }

    /**
     * Returns the favorites map's live values view, not a copy; isUsbPath copies it into
     * cachedItems.
     */
    public final Collection getAllValues() {
        synchronized(this.favoriteEntries) {
            return this.favoriteEntries.values();
        }
    }

    /**
     * When pid 10 has no entry for item, a new entry with empty fields is returned; it is added to
     * neither the map nor the table.
     */
    public final ProfileEntry getDefaultItem(String item) {
        ProfileEntry entry;
        synchronized(this.pid10Entries) {
            entry = (ProfileEntry) this.pid10Entries.get(item);
            if(entry == null) {
                entry = new ProfileEntry(0, 10, item, "", "", "", "", 0);
            }
        }
        return entry;
    }

    /**
     * Pids without a map, such as 6, 7, 13 or a negative one, get a new empty HashMap on each
     * call, so anything put into it is lost.
     */
    public final Map getMapForPid(int pid) {
        switch(pid) {
            case 0: {
                return this.storageEntries;
            }
            case 1: {
                return this.pid1Entries;
            }
            case 2: {
                return this.pid2Entries;
            }
            case 3: {
                return this.pid3Entries;
            }
            case 4: {
                return this.pid4Entries;
            }
            case 5: {
                return this.pid5Entries;
            }
            case 8: {
                return this.pid8Entries;
            }
            case 9: {
                return this.pid9Entries;
            }
            case 10: {
                return this.pid10Entries;
            }
            case 11: {
                return this.pid11Entries;
            }
            case 12: {
                return this.pid12Entries;
            }
            case 14: {
                return this.favoriteEntries;
            }
            default: {
                return new HashMap(0);
            }
        }
    }

    /**
     * Looks up item's pid 0 entry or nearest stored ancestor, and keeps it only when it lies
     * within item's mount or its pinned field is non-empty; otherwise null.
     */
    public final ProfileEntry getVisibleItem(String item) {
        if(item == null) {
            return null;
        }
        ProfileEntry entry = (ProfileEntry) this.getViewSettings(8192L, item, 0);
        if(entry == null) {
            return null;
        }
        MountInfo mount = AppImpl.helper.getMount(item);
        if(mount != null && StorageRegistry.isSubPath(entry.path.toString(), mount.path)
                || !StringUtils2.isEmpty(entry.pinned)) {
            return entry;
        }
        return null;
    }

    /**
     * Uses the cached preference list, first splitting the saved "tabs" string on backslashes and
     * caching the result. When that list is empty, a copy of the pid 4 keys in position order is
     * returned instead.
     */
    public final List getTabs() {
        AppSettings preferences = AppImpl.preferences;
        ArrayList tabs = preferences.tabs;
        if(tabs == null) {
            tabs = StringUtils2.split('\\', 0, 0, preferences.prefs.getString("tabs", ""));
            preferences.tabs = tabs;
        }
        if(tabs.size() == 0) {
            synchronized(this.pid4Entries) {
                return new ArrayList(this.pid4Entries.keySet());
            }
        }
        return tabs;
    }

    /**
     * Finds target's entry for item: the exact key after normalizeUri first, then the first key in
     * map order that item lies under. The entry is then turned into a result by target: 1 gives a
     * ViewLayout, 2 a ListConfig, 3 a Boolean for hiding, any other target the entry itself or
     * null. flag only changes target 2 defaults.
     */
    public final Object getViewSettings(long flag, String item, int target) {
        // In single-view mode, pid 1 settings are always read from "/".
        String lookupUri = target == 1 && AppImpl.preferences.isSingleView() ? "/" : item;
        Map targetMap = this.getMapForPid(target);
        lookupUri = UriDatabase.normalizeUri(target, lookupUri);
        ProfileEntry entry = (ProfileEntry) targetMap.get(lookupUri);
        if(entry == null) {
            for(Object keyObj : targetMap.keySet()) {
                String key = (String) keyObj;
                if(StorageRegistry.isSubPath(lookupUri, key)) {
                    entry = (ProfileEntry) targetMap.get(key);
                    // For pid 2, an ancestor whose sort_recursive is not "true" does not apply
                    // below itself, and the search moves on to the next key; a missing
                    // sort_recursive counts as "true".
                    if(entry != null && target == 2 &&
                            !entry.getProperty("sort_recursive", "true").equals("true") &&
                            !lookupUri.equals(key)) {
                        entry = null;
                        continue;
                    }
                    break;
                }
            }
        }

        if(target == 1) {
            ViewLayout viewLayout = new ViewLayout(4);
            if(entry != null) {
                int currentLayout = ViewModes.resolve(viewLayout.mode);
                // view is an index, capped at 6, into the modes below, with the resolved default
                // when it cannot be parsed. Example: "3" selects 16 and "9" selects 128.
                int layoutIndex = Math.min(6, AppContext.parseInt(currentLayout, entry.getProperty("view",
                        "" + currentLayout)));
                int[] layoutOptions = new int[]{2, 4, 8, 16, 32, 64, 128};
                viewLayout.setMode(layoutOptions[layoutIndex]);
                // width and font_size become 0 when absent or unparseable.
                viewLayout.itemWidth = AppContext.parseInt(0, entry.getProperty("width", "0"));
                viewLayout.fontSize = AppContext.parseInt(0, entry.getProperty("font_size", "0"));
            }
            return viewLayout;
        }

        if(target == 2) {
            ListConfig listConfig = ListConfig.getDefault();
            if(entry == null) {
                return listConfig;
            }
            String sortValue = entry.getProperty("sort", "" + listConfig.sortMode);
            // sort is capped at 9 and used as the sort mode; an unparseable value keeps the
            // default mode.
            int sortIndex = Math.min(9, AppContext.parseInt(listConfig.sortMode, sortValue));
            int[] sortOptions = new int[]{0, 1, 2, 3, 4, 5, 6, 7, 8, 9};
            listConfig.sortMode = sortOptions[sortIndex];
            listConfig.foldersFirst = entry.getProperty("sort_folders_first",
                    String.valueOf(listConfig.foldersFirst)).equals("true");
            listConfig.filesFirst = entry.getProperty("sort_files_first",
                    String.valueOf(listConfig.filesFirst)).equals("true");
            listConfig.dotFilesFirst = entry.getProperty("sort_dot_files_first",
                    String.valueOf(listConfig.dotFilesFirst)).equals("true");
            listConfig.alphanumeric = entry.getProperty("sort_alphanumeric",
                    String.valueOf(listConfig.alphanumeric)).equals("true");
            listConfig.sections = entry.getProperty("sort_sections",
                    String.valueOf(listConfig.sections)).equals("true");

            // flag sets the default of sort_group_parents (true for 16384 and 131072) and of
            // sort_group_albums (true for 32768) when the entry leaves them unset.
            listConfig.groupParents = entry.getProperty("sort_group_parents",
                    flag == 16384L || flag == 131072L ? "true" : "false").equals("true");

            listConfig.groupAlbums = entry.getProperty("sort_group_albums",
                    flag == 32768L ? "true" : "false").equals("true");
            listConfig.recursive = entry.getProperty("sort_recursive",
                    String.valueOf(listConfig.recursive)).equals("true");
            return listConfig;
        }

        // Targets other than 1, 2 and 3 return the raw entry, which may be null.
        if(target != 3) {
            return entry;
        }
        if(entry == null) {
            return Boolean.TRUE;
        }
        // hidden defaults to "true", so an entry without it still hides.
        return entry.getProperty("hidden", Boolean.toString(true)).equals("true");
    }

    /**
     * Replaces the whole packages table with the JSON entries, lower-casing extensions as buildKey
     * does. UNION, unlike UNION ALL, drops identical triples. The table is emptied even for an
     * empty array, which leaves it empty; a null array changes nothing.
     */
    public final void importPackages(JSONArray array) {
        if(array == null) {
            return;
        }

        ArrayList sqlArgs = new ArrayList();
        StringBuilder sb = new StringBuilder("INSERT INTO packages (extension,package,classname)");
        int count = array.length();
        for(int i = 0; i < count; ++i) {
            JSONObject obj = array.optJSONObject(i);
            if(i > 0) {
                sb.append(" UNION");
            }
            sb.append(" SELECT ?,?,?");
            sqlArgs.add(obj.optString("extension").toLowerCase(Locale.ROOT));
            sqlArgs.add(obj.optString("package"));
            sqlArgs.add(obj.optString("classname"));
        }
        UriDatabase.deleteRows("packages", null, null);
        if(count > 0) {
            this.execSql(sb.toString(), (String[]) sqlArgs.toArray(new String[0]));
        }
    }
}
