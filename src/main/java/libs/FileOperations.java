/*
 * Provides privileged file access through a process-wide singleton. getInstance returns the cached
 * instance, or calls createInstance, which builds a RootShell when root is enabled, keeps it only
 * if it reports a shell name, and otherwise uses RootFileSystem. Subclasses supply listing, info,
 * copy, delete and mode operations; many public methods here are aliases that forward to them. The
 * concrete helpers run shell work through MixBox and return false or 0 on failure. Failures in the
 * chown, chmod, du and execute helpers are logged under the "ROOT" tag. The class also converts
 * permission strings and builds a uid-to-name map on first use.
 */
package libs;

import android.content.pm.ApplicationInfo;
import android.os.RemoteException;
import android.text.TextUtils;

import com.fenbemex.AppImpl;
import com.fenbemex.activities.BaseActivity;
import com.fenbemex.activities.BrowseActivity;
import com.fenbemex.libs.MixBox;

import exceptions.NotExistsException;

import java.nio.charset.Charset;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashMap;

public abstract class FileOperations {
    public static final Charset charset = AppContext.defaultCharset;
    /**
     * Read without a lock by getInstance; volatile makes the value stored by the synchronized
     * createInstance visible to those reads.
     */
    public static volatile FileOperations instance;
    /**
     * Non-null once a working root shell exists. createInstance keeps a RootShell only in that
     * case, and hasRootShell reports it.
     */
    public String rootShellName;

    static {
        new HashMap<>();
    }

    public boolean uninstallPackage(String pkg) {
        // Only plain package names may reach the shell
        if (pkg == null || !pkg.matches("[\\w.]+")) {
            return false;
        }
        try {
            // Success means MixBox.execute returned a non-null result for "pm uninstall" with the
            // limit 6000. A null result or any thrown error gives false.
            if (MixBox.execute("pm uninstall \"" + pkg + "\"", 6000) != null) {
                return true;
            }
        } catch (Throwable e) {
            //Ignore
        }
        return false;
    }

    // Converts an ls-style permission string to its octal digits, read as a decimal number
    public static int parseOctalMode(String mode) {
        // A 10-character listing such as "drwxr-xr-x" drops its leading type character, leaving
        // the nine permission characters.
        if (mode != null && mode.length() == 10) {
            mode = mode.substring(1);
        }
        // An empty mode is read as "rwxrwxrwx" and so yields 777.
        if (StringUtils2.isEmpty(mode)) {
            mode = "rwxrwxrwx";
        }
        // Each position adds its octal digit as a decimal value. Example: "rwxr-sr-x" adds 400,
        // 200 and 100, then 40, then 10 for the lowercase s, then 4 and 1, giving 755. The s at
        // position 5 then adds 2000, for 2755.
        if (mode.length() == 9) {
            char[] mode2 = mode.toCharArray();
            int result = 0;
            if (mode2[0] != '-') {
                result += 400;
            }
            if (mode2[1] != '-') {
                result += 200;
            }
            // An uppercase S or T marks a special bit without execute, so it adds no execute
            // value; a lowercase s or t adds both.
            if (mode2[2] != '-' && mode2[2] != 'S') {
                result += 100;
            }
            if (mode2[3] != '-') {
                result += 40;
            }
            if (mode2[4] != '-') {
                result += 20;
            }
            if (mode2[5] != '-' && mode2[5] != 'S') {
                result += 10;
            }
            if (mode2[6] != '-') {
                result += 4;
            }
            if (mode2[7] != '-') {
                result += 2;
            }
            if (mode2[8] != '-' && mode2[8] != 'T') {
                result += 1;
            }
            // Special bits go in the thousands digit: position 2 gives 4000, position 5 gives 2000
            // and position 8 gives 1000.
            if (mode2[2] == 's' || mode2[2] == 'S') {
                result += 4000;
            }
            if (mode2[5] == 's' || mode2[5] == 'S') {
                result += 2000;
            }
            if (mode2[8] == 't' || mode2[8] == 'T') {
                result += 1000;
            }
            return result;
        }
        if (mode.matches("[0-7]{3,4}")) {
            // Three or four octal digits are parsed as a decimal int, so "644" stays 644. Any
            // other text gives 0.
            return Integer.parseInt(mode);
        }
        return 0;
    }

    // Converts octal digits, read as a decimal number, back to an ls-style permission string
    public static String formatMode(int mode) {
        final int size = 9;
        char[] retval = new char[size];
        retval[0] = '-';
        retval[1] = '-';
        retval[2] = '-';
        retval[3] = '-';
        retval[4] = '-';
        retval[5] = '-';
        retval[6] = '-';
        retval[7] = '-';
        retval[8] = '-';

        // Digits are peeled from the top down by subtraction, using the same position mapping as
        // parseOctalMode, so the two round-trip. Example: 2755 sets the 2000 flag and leaves 755.
        // That gives r, w and x for the owner, r and x for the group and r and x for others:
        // "rwxr-sr-x".
        boolean hasT = mode >= 4000;
        mode -= hasT ? 4000 : 0;

        boolean hasSgid = mode >= 2000;
        mode -= hasSgid ? 2000 : 0;

        boolean hasSuid = mode >= 1000;
        mode -= hasSuid ? 1000 : 0;

        boolean o4 = mode >= 400;
        mode -= o4 ? 400 : 0;

        boolean o2 = mode >= 200;
        mode -= o2 ? 200 : 0;

        boolean o1 = mode >= 100;
        mode -= o1 ? 100 : 0;

        if (o4) {
            retval[0] = 'r';
        }
        if (o2) {
            retval[1] = 'w';
        }
        if (hasT) {
            // When the special bit is set, lowercase s means execute is also on and uppercase S
            // means it is off; others use t and T the same way.
            retval[2] = o1 ? 's' : 'S';
        } else if (o1) {
            retval[2] = 'x';
        }

        boolean g4 = mode >= 40;
        mode -= g4 ? 40 : 0;

        boolean g2 = mode >= 20;
        mode -= g2 ? 20 : 0;

        boolean g1 = mode >= 10;
        mode -= g1 ? 10 : 0;

        if (g4) {
            retval[3] = 'r';
        }
        if (g2) {
            retval[4] = 'w';
        }
        if (hasSgid) {
            retval[5] = g1 ? 's' : 'S';
        } else if (g1) {
            retval[5] = 'x';
        }

        boolean t4 = mode >= 4;
        mode -= t4 ? 4 : 0;

        boolean t2 = mode >= 2;
        mode -= t2 ? 2 : 0;

        boolean t1 = mode >= 1;
        mode -= t1 ? 1 : 0;

        if (t4) {
            retval[6] = 'r';
        }
        if (t2) {
            retval[7] = 'w';
        }
        if (hasSuid) {
            retval[8] = t1 ? 't' : 'T';
        } else if (t1) {
            retval[8] = 'x';
        }
        return String.valueOf(retval);
    }

    public boolean touchFile(final String path, final boolean force, final long time) throws java.io.IOException {
        boolean result = false;
        // Since && binds tighter than ||, force overrides only the preference: unsupported
        // timestamps return false even when forced. A time of zero or less is also refused.
        if (!force && !AppImpl.preferences.isTouchEnabled() || !FeatureFlags.isTimestampSupported()) {
            return false;
        }
        if (time <= 0) {
            return false;
        }
        if (RootFileSystem.isLocalPath(path)) {
            // Writable paths, or paths checked while no Shizuku service is alive, go straight to
            // MixBox.touch below.
            if (new java.io.File(path).canWrite() || !ShizukuClient.isServiceAlive()) {
                //ok
            } else {
                if (ShizukuClient.ensureConnected()) {
                    final IRemoteFileService service = ShizukuClient.service;
                    if (service != null) {
                        try {
                            result = service.setLastModified(time, path);
                        } catch (final Throwable e) {
                            // A RemoteException, thrown directly or as the cause, clears
                            // ShizukuClient.service so that object is not reused.
                            if (e instanceof RemoteException || e.getCause() instanceof RemoteException) {
                                ShizukuClient.service = null;
                            }
                        }
                    }
                }
                // When the remote call returned false or threw, the MixBox.touch fallback still
                // runs.
                if (result) {
                    return true;
                }
            }
        }
        return MixBox.touch(path, false, time);
    }

    public boolean remountPoint(final MountPoint m, final boolean ro, final boolean wait) {
        return false;
    }

    public boolean isActive() {
        return false;
    }

    public abstract boolean isDirectory(final String path);

    public abstract void collectInfo(final String path, final StringBuilder sb, final StringBuilder sbHex);

    public abstract FileInfo getInfoByUid(final int uid, final String path);

    public abstract FileInfo getFileInfo(final String path, final String name);

    public abstract FileInfo getFile(final String path);

    public abstract FileInfo resolveFile(final FileInfo fi, final String name);

    public abstract FileInfo copyTree(final String path, final String dest);

    public abstract FileInfo getViewInfo(final String path, final String name);

    /**
     * Stays null until getUidMap first builds it. After that the same map is returned, so apps
     * installed later are missing until the field is set back to null.
     */
    public LinkedHashMap uidCache = null;

    public int parseUid(final String uid) {
        // "u0_a57" has its prefix stripped and 10000 added, giving 10057, while an all-digit name
        // such as "1000" is converted directly. Other names are matched against each entry label
        // from getUidMap, whole or by its first eight characters. An empty name or no match gives
        // -1.
        if (!StringUtils2.isEmpty(uid)) {
            boolean sandBox = uid.startsWith("u0_a");
            final String no = sandBox ? uid.replace("u0_a", "") : uid;
            if (TextUtils.isDigitsOnly(no)) {
                return AppContext.toInt(-1, no) + (sandBox ? 10000 : 0);
            } else {
                String name;
                for (MenuItem2 item : (Collection<MenuItem2>) getUidMap().values()) {
                    name = BuilderUtil.buildLabel(item, new StringBuilder(), "");
                    if (name.equals(no)
                            || name.substring(0, Math.min(name.length(), 8)).equals(no)) {
                        return item.id;
                    }
                }
            }

        }
        return -1;
    }

    /**
     * Synchronized so concurrent callers build the map once. System ids go in first, then each
     * installed app with uid 10000 or more. An app whose uid is already present replaces that
     * value and keeps its position.
     */
    public final synchronized LinkedHashMap getUidMap() {
        LinkedHashMap uidList = uidCache;
        if (uidList == null) {
            uidList = new LinkedHashMap();
            // uids and un are parallel arrays of 34 entries each; the name at index i belongs to
            // the id at index i, so edit both together.
            Integer[] uids = {0, 1000, 1001, 1002, 1003, 1004, 1005, 1006, 1007, 1008, 1009, 1010, 1011, 1012, 1013, 1014, 1028, 1015, 1016, 1017, 1023, 2000, 2001, 2002, 3001, 3002, 3003, 3004, 3005, 3006, 3009, 9997, 9998, 9999};
            String[] un = {"root", "system", "radio", "bluetooth", "graphics", "input", "audio", "camera", "log", "compass", "mount", "wifi", "adb", "install", "media", "dhcp", "sdcard_r", "sdcard_rw", "vpn", "keystore", "media_rw", "shell", "cache", "diag", "net_bt_admin", "net_bt", "inet", "net_raw", "net_admin", "net_bw_stats", "qcom_diag", "everybody", "misc", "nobody"};
            for (int i = 0; i < uids.length; i++) {
                final int uid = uids[i];
                uidList.put(uids[i], new MenuItem2(uid, null, un[i], uid + ""));
            }
            for (ApplicationInfo pkg : (Collection<ApplicationInfo>) PackageHelper.loadSortedApps().values()) {
                if (pkg.uid >= 10000) {
                    uidList.put(pkg.uid, new MenuItem2(pkg.uid, null, null, pkg.uid + "", new Object[]{pkg}));
                }
            }
            uidCache = uidList;
        }
        return uidList;
    }

    /**
     * Returns "unknown" for -1 or for a uid missing from the map; otherwise returns the label
     * built from its entry.
     */
    public final String getUidName(final int uid) {
        if (uid != -1) {
            final MenuItem2 item = (MenuItem2) getUidMap().get(uid);
            if (item != null) {
                return BuilderUtil.buildLabel(item, new StringBuilder(), "");
            }
        }
        return "unknown";
    }

    public abstract FileInfo openInfo(final String path, final String name);

    public String syslogDir;
    public String logDir;
    public String baseDir;
    public long lastDumpTime;

    public FileInfo handleLogPath(final String path, final ItemType itemType) throws NotExistsException {
        // Works only by side effects and returns null on every path; any Throwable inside is
        // caught and dropped. baseDir, logDir and syslogDir are set on first use. When path is the
        // parent of syslogDir and syslogDir is missing, it calls MixBox.ln with logDir and
        // syslogDir. Opening syslogDir itself refreshes the dump files in logDir.
        if (!StringUtils2.isEmpty(path)) {
            try {
                if (StringUtils2.isEmpty(baseDir)) {
                    baseDir = AppLog.getLogDirectory(false).getPath();
                }
                if (path.startsWith(baseDir)) {
                    if (logDir == null) {
                        logDir = StringUtils2.concatPath(ShareUtils.dataDir(), "logs");
                    }
                    if (!new java.io.File(logDir).exists()) {
                        try {
                            MixBox.mkdir(logDir, -1, true);
                        } catch (final Exception e) {
                        }
                    }
                    if (syslogDir == null) {
                        syslogDir = baseDir + "/syslogs";
                    }
                    if (path.equals(StringUtils2.parentPath(syslogDir))) {
                        if (!new java.io.File(syslogDir).exists()) {
                            MixBox.ln(logDir, syslogDir);
                        }
                    } else {
                        // Accepting the /data/data/ spelling lets the same folder match whichever
                        // form of the app data path arrives.
                        if (path.equals(syslogDir) || path.equals(syslogDir.replace("/data/user/0/", "/data/data/"))) {
                            final String dmesg = StringUtils2.concatPath(logDir, "dmesg.txt");
                            final String logcat = StringUtils2.concatPath(logDir, "logcat.txt");
                            final String dropbox = StringUtils2.concatPath(logDir, "dropbox.txt");
                            // Dumps at most once per 5000 ms: a second open 3000 ms after the last
                            // dump leaves the earlier files as they were.
                            if ((System.currentTimeMillis() - lastDumpTime) >= 5000) {//Cooling down
                                lastDumpTime = System.currentTimeMillis();
                                // With Shizuku alive, the commands go through Asn1Tag and dmesg is
                                // not run; otherwise all three go through execute.
                                if (ShizukuClient.isServiceAlive()) {
                                    Asn1Tag.getInstance().exec("logcat -d > " + logcat, null, null);
                                    Asn1Tag.getInstance().exec("dumpsys dropbox --print > " + dropbox, null, null);
                                } else {
                                    execute("dmesg > " + dmesg);
                                    execute("logcat -d > " + logcat);
                                    execute("dumpsys dropbox --print > " + dropbox);
                                }
                            }
                        }
                    }
                }
            } catch (final Throwable e) {
            }
        }
        return null;
    }

    /**
     * Returns true whenever MixBox.execute does not throw, whatever the command itself produced.
     */
    public boolean execute(final String command) {
        try {
            MixBox.execute(command, 6000);
            return true;
        } catch (final Throwable e) {
            AppLog.errorTagged("ROOT", StringUtils2.stackTrace(e));
            return false;
        }
    }

    public boolean chownFile(final String dest, final boolean deep, final int uid, final int g) {
        // -1 stands for an unset id, so both uid and group must be given. A null result from
        // MixBox.chown counts as failure.
        if (!StringUtils2.isEmpty(dest) && uid != -1 && g != -1) {
            try {
                return (MixBox.chown(dest, deep, uid, g) != null);
            } catch (final Throwable e) {
                AppLog.errorTagged("ROOT", StringUtils2.stackTrace(e));
            }
        }
        return false;
    }

    public boolean chownGroup(final int g, final String dest, final boolean deep) {
        if (!StringUtils2.isEmpty(dest)) {
            if (g != -1) {
                try {
                    // Passing -1 as the uid changes only the group.
                    return (MixBox.chown(dest, deep, -1, g) != null);
                } catch (final Throwable e) {
                    AppLog.errorTagged("ROOT", StringUtils2.stackTrace(e));
                }
            }
        }
        return false;
    }

    public boolean chmodFile(final int mode, final String dest, final boolean deep) {
        // Negative modes are refused before any command runs.
        if (mode >= 0) {
            try {
                return (MixBox.chmod(dest, deep, mode) != null);
            } catch (final Throwable e) {
                AppLog.errorTagged("ROOT", StringUtils2.stackTrace(e));
            }
        }
        return false;
    }

    public boolean chownUser(final int uid, final String dest, final boolean deep) {
        if (!StringUtils2.isEmpty(dest)) {
            if (uid != -1) {
                try {
                    // Passing -1 as the group changes only the owner.
                    return (MixBox.chown(dest, deep, uid, -1) != null);
                } catch (final Throwable e) {
                    AppLog.errorTagged("ROOT", StringUtils2.stackTrace(e));
                }
            }
        }
        return false;
    }

    public long diskUsage(final String dest) {
        try {
            // A failure returns 0, the same value as an empty target.
            return MixBox.du(dest, true);
        } catch (final Throwable e) {
            AppLog.errorTagged("ROOT", StringUtils2.stackTrace(e));
        }
        return 0;
    }

    public abstract void release(final FileInfo fi);

    public boolean transferData(final String src, final String dest, final long offset, final long size) {
        return false;
    }

    public abstract boolean isWritable(final String path);

    public abstract boolean createLink(final String src, final String linkPath);

    public abstract boolean applyOperation(final FileInfo fi, final Callback cb);

    public abstract boolean deleteRecursive(final String src, final boolean folder, final boolean superUser);

    public abstract boolean setMode(final int mode, final String dest);


    public boolean moveFile(String src, String dst, boolean b) {
        return false;
    }

    public void refresh() {
    }

    public boolean isAvailable() {
        return false;
    }

    /** Lists the folder at path with this access, handing each entry to visitor. */
    public abstract FileInfo listPath(String path, ItemType visitor) throws NotExistsException;

    /** Same as {@link #listPath}. */
    public FileInfo walk(String path, ItemType visitor) throws NotExistsException { return listPath(path, visitor); }

    /** Same as {@link #listPath}. */
    public FileInfo listWithRoot(String path, ItemType visitor) throws NotExistsException { return listPath(path, visitor); }

    /** Sets the modification time of path; isDest as the shell takes it. */
    public abstract boolean setModifiedTime(String path, boolean isDest, long time);

    /** Makes the folder path with the permission digits mode (755). */
    public abstract FileInfo createDirectory(int mode, String path);

    /** Deletes the entry. */
    public abstract void deleteFile(FileInfo item);

    /** Same as {@link #getViewInfo}: moves srcPath to dstPath. */
    public FileInfo moveEntry(String srcPath, String dstPath) { return getViewInfo(srcPath, dstPath); }

    /** Same as {@link #openInfo}: renames srcPath to dstPath. */
    public FileInfo renameWithRoot(String srcPath, String dstPath) { return openInfo(srcPath, dstPath); }

    /** Same as {@link #setMode(int, String)}. */
    public boolean setPermissions(int mode, String path) { return setMode(mode, path); }

    /** Sets the permissions of path from their "rwxr-xr-x" form. */
    public boolean setMode(String path, String symbolic) { return setMode(RootFileOperations.parseOctalMode(symbolic), path); }

    /** Removes the folder path with everything in it. */
    public boolean removeDirectory(String path) { return deleteRecursive(path, true, false); }

    /** Whether this access is a working root shell. */
    public boolean hasRootShell() { return rootShellName != null; }

    /** Same as {@link #collectInfo}: runs command, its output and errors into out and err. */
    public void execCommand(String command, StringBuilder out, StringBuilder err) { collectInfo(command, out, err); }

    /** Same as {@link #isAvailable}: whether root access is there. */
    public boolean isRooted() { return isAvailable(); }

    /** Same as {@link #uninstallPackage}. */
    public boolean uninstall(String pkg) { return uninstallPackage(pkg); }

    /** Same as {@link #applyOperation}: installs the APK with this access. */
    public boolean install(FileInfo apk, Callback callback) { return applyOperation(apk, callback); }

    /** Same as {@link #resolveFile}: copies the entry to the full destination path. */
    public FileInfo copy(FileInfo item, String fullDestPath) { return resolveFile(item, fullDestPath); }

    public static FileOperations getInstance() {
        // Reads the volatile field once into a local, so the null check and the return see the
        // same object. Only a null value takes the synchronized path.
        final FileOperations temp = instance;
        return (temp != null ? temp : createInstance());
    }

    /** Same as {@link #getInstance()}. */
    public static FileOperations get() { return getInstance(); }

    public static synchronized FileOperations createInstance() {
        FileOperations rs;
        // Each call replaces instance. A RootShell is built only when root is enabled in
        // preferences, and the reminder check runs on every call.
        if (AppImpl.preferences.isRootEnabled()) {
            rs = new RootShell();
        } else {
            AppLog.infoTagged("ROOT", "Root access is disabled in settings.");
            rs = null;
        }
        // A RootShell without rootShellName got no shell, so RootFileSystem is used instead.
        if (rs != null && rs.rootShellName != null) {
            instance = rs;
        } else {
            instance = new RootFileSystem();
        }
        showRootReminder();
        return instance;
    }

    public static void showRootReminder() {
        // Does nothing once the preference CHECK_ROOT_REM is "1". Otherwise it posts
        // ActionRunnable4 after 300 ms, but only if the current activity is a BrowseActivity that
        // is not destroyed. Where the destroyed check is unsupported, it checks that the activity
        // is not finishing.
        if (!"1".equals(AppImpl.preferences.getString("CHECK_ROOT_REM", "0"))) {
            final BaseActivity master = AppContext.currentActivity;
            if (master instanceof BrowseActivity
                    && (FeatureFlags.supportsDestroyedCheck() ? !master.isDestroyed() : !master.isFinishing())) {
                AppContext.handler().postDelayed(new ActionRunnable4(((BrowseActivity) master), (byte) 0), 300);
            }
        }
    }
}
