/*
 * Reads installed packages and APK files into PackageInfo, keeps them in static caches, and builds
 * what the user interface needs from them: install and uninstall actions, lists of activities that
 * can open an intent, icons, labels, file names and an info text for an APK. loadPackages fills
 * packageCache once, and cacheFileEntry turns each package into a FileInfo stored in
 * appInfoByPackage; updateCache keeps packageCache, appInfoByPackage and sortedAppInfos in step
 * when one package is added or removed. Queries about other apps pass through
 * confirmQueryPermission or reportQueryError first, which may prompt the user and remember consent
 * in AppImpl.prefs under a dialog key. Static fields also keep lookups that are made once, such as
 * the chosen installer component, the signature fingerprint, this app's version and the storage
 * stats service. Many short methods at the end are other names that call the main ones.
 */
package libs;

import android.app.Activity;
import android.app.AppOpsManager;
import android.app.usage.StorageStats;
import android.app.usage.StorageStatsManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.pm.SharedLibraryInfo;
import android.content.pm.Signature;
import android.content.pm.VersionedPackage;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Parcelable;
import android.os.UserHandle;
import android.provider.Settings;
import android.text.Editable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.RelativeSizeSpan;

import com.fenbemex.AppImpl;
import com.fenbemex.activities.BaseActivity;
import com.fenbemex.providers.FileProvider;

import exceptions.NotAllowedException;

import java.io.File;
import java.io.InputStreamReader;
import java.io.Serializable;
import java.security.cert.Certificate;
import java.text.SimpleDateFormat;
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
import java.util.Set;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Abstract and made only of static members, so it is used through the class name and never
 * instantiated.
 */
public abstract class PackageHelper {

    /**
     * installApk returns this value once startInstall has launched the installer; the shown
     * methods only read it.
     */
    public static boolean installOk;
    /**
     * Created on first use by buildApkName with a fixed pattern and Locale.US, then reused for
     * every later name with a date.
     */
    public static SimpleDateFormat dateFormat;
    /**
     * A value of zero or less means not read yet, so getCachedVersionCode reads it again on the
     * next call.
     */
    public static long cachedVersionCode;
    /**
     * Null means not read yet; getCachedVersionName fills it on its first successful call.
     */
    public static String cachedVersionName;
    public static String pendingName;
    /**
     * Checked again on each cacheFileEntry call while false; once the app op check reports allowed
     * it stays true and is never rechecked.
     */
    public static boolean usageStatsAllowed;
    /**
     * Set together with storageStatsService the first time usage stats are allowed, so a null here
     * means neither has been looked up.
     */
    public static UserHandle userHandle;
    public static Object storageStatsService;
    /**
     * Package and class of the installer activity that installApk picks; while the package is
     * empty, installApk queries the handlers again before each install.
     */
    public static String installerPackage;
    public static String installerClass;
    /**
     * This app's own APK path, filled on the first getSourceDir call.
     */
    public static String cachedApkPath;
    /** This app's native library folder, kept once looked up. */
    public static String nativeLibraryDir;
    public static AtomicBoolean asyncFlag;
    /**
     * Null means not computed yet. After a failed read it holds the empty string, so later calls
     * return that instead of retrying.
     */
    public static String certFingerprint;
    /**
     * True while confirmQueryPermission shows its dialog, so a second caller gets false instead of
     * opening a second prompt.
     */
    public static boolean permissionPrompting;
    /**
     * Maps package name to PackageInfo. Stays null until loadPackages first runs, and from then on
     * every loadPackages call returns this same map.
     */
    public static HashMap packageCache;
    /**
     * Gates the APK bundle scan in checkRemovable and the session install through installFiles.
     */
    public static final boolean workEnabled = FeatureFlags.atLeastLollipop();
    /**
     * Message of the failure raised when the user declines a package query; queryHandlers compares
     * a caught error's message with it to tell that case apart.
     */
    public static final String queryErr = "query_err";
    /** Another name of queryErr: the message of a query the user declined. */
    public static final String CANCELLED = queryErr;
    /** Read by callers only to load this class before a query; the same value as workEnabled. */
    public static final boolean ready = workEnabled;
    /**
     * Maps package name to the FileInfo that cacheFileEntry built for the package's APK. Writers
     * synchronize on the map itself.
     */
    public static final HashMap appInfoByPackage = new HashMap<>();
    /**
     * Maps package name to ApplicationInfo in the order TypedComparator gave when loadSortedApps
     * filled it; packages added later by updateCache go to the end.
     */
    public static final LinkedHashMap sortedAppInfos = new LinkedHashMap<>();
    /**
     * Holds the data folder names gathered by getRemnantPaths. loadPackages clears it whenever it
     * rebuilds packageCache, so the next getRemnantPaths call gathers it again.
     */
    public static final HashSet remnantSet = new HashSet<>();

    /**
     * Removes the package that the APK at pPath belongs to and reports whether it is gone. A
     * package that is not installed counts as removed and gives true; an unreadable APK or empty
     * package name gives false.
     */
    public static boolean removeWithRoot(String pPath) {

        ApplicationInfo aInfo = getApplicationInfo2(1, pPath);

        if (aInfo == null) {
            return false;
        }

        String pName = aInfo.packageName;

        if (StringUtils2.isEmpty(pName)) {
            return false;
        }

        if (!isPackageInstalled(pName)) {
            return true;
        }

        // A system app is removed by deleting its files, because the uninstall route is taken only
        // for other paths.
        if (pPath.startsWith("/system/app/")) {

            // The data folder is deleted first and its result is ignored; the return value depends
            // only on deleting the app's own folder or file.
            FileOperations.getInstance().deleteRecursive(aInfo.dataDir, true, false);

            // Example: "/system/app/Foo/Foo.apk" has parent "/system/app/Foo", and the first "/"
            // from index 12 is at 15, so "/system/app/Foo" is deleted; "/system/app/Foo.apk" has
            // parent "/system/app" and only the file itself is deleted.
            String appDir = !StringUtils2.getParent(pPath).equals("/system/app")
                    ? pPath.substring(0, pPath.indexOf("/", 12)) : pPath;

            return FileOperations.getInstance().deleteRecursive(appDir, true, false);
        }

        // When FileOperations reports success, the package is looked up again and the result is
        // true only if it is really gone.
        if (FileOperations.getInstance().uninstall(pName)) {
            return !isPackageInstalled(pName);
        }

        return false;
    }

    /**
     * Decides whether a package query may go ahead. It returns true when the platform does not
     * need consent, when the target SDK is below 30 or when consent was stored before; otherwise
     * it asks through a dialog on the current activity and stores a "1" under dialogKey when the
     * user agrees.
     */
    public static boolean confirmQueryPermission(String dialogKey) {

        if (FeatureFlags.needsQueryConsent() == false) {
            return true;
        }

        // A dialog already showing makes this call give false rather than opening a second prompt
        // on top of it.
        if (permissionPrompting) {
            return false;
        }

        if (AppContext.targetSdkAtLeast30 == false || "1".equals(AppImpl.prefs.getString(dialogKey, "0"))) {
            return true;
        }

        final BaseActivity activity = AppContext.currentActivity;

        // With no live activity no dialog can be shown, so the answer is false and nothing is
        // stored, which lets a later call ask again.
        if (activity == null || activity.destroyed) {
            return false;
        }

        permissionPrompting = true;

        // The dialog key picks the message: the key for the package-list query gets one text and
        // every other key gets the activity text. A non-empty result from the prompt counts as
        // agreement.
        String result = MessageDialog.prompt(activity, StringResHelper.getString(StringRes.attention),
                StringResHelper.getString("QUERY_PKG_LIST_REM_KEY".equals(dialogKey) ? StringRes.permission_app
                        : StringRes.permission_act), 0, -1, StringResHelper.getString(StringRes.agree),
                StringResHelper.getString(StringRes.decline));

        permissionPrompting = false;

        if (!StringUtils2.isEmpty(result)) {
            AppImpl.prefs.putString(dialogKey, "1");
            return true;
        }

        return false;
    }

    /**
     * Installs or removes every FileInfo in pathSet and returns whether all of them succeeded. On
     * a rooted device with no APK bundle in the set, each file goes through FileOperations;
     * otherwise installs go to installFiles when workEnabled holds, and the rest go one by one to
     * installApk or uninstallFileEntry.
     */
    public static synchronized boolean checkRemovable(final HashSet pathSet, boolean install,
            final Callback callback) {

        boolean rooted = FileOperations.getInstance().isRooted();
        boolean result = false;
        boolean all = true;

        if (rooted) {

            boolean hasBundle = false;

            if (workEnabled) {

                // Bundles are looked for only when workEnabled holds; without it a bundle goes
                // down the root path like a plain APK.
                for (FileInfo info : (HashSet<FileInfo>) pathSet) {

                    if (MimeTypeRegistry.isApkBundle(info.extension)) {
                        hasBundle = true;
                        break;
                    }
                }
            }

            // Bundles are handled by the non-root path below
            if (!hasBundle) {

                if (install) {

                    for (FileInfo info : (HashSet<FileInfo>) pathSet) {

                        if (!FileOperations.getInstance().install(info, callback)) {
                            all = false;
                        }
                    }

                    // Stays true only when FileOperations installed every file; one failure makes
                    // the whole result false, although the other files are still tried.
                    result = all;

                } else {

                    // The root removal path leaves result false; the outcome for each file reaches
                    // the caller only through the callback statuses.
                    processRemovals(pathSet, callback);
                }

                return result;
            }
        }

        if (install && workEnabled) {

            if (installFiles(pathSet, callback)) {
                result = true;
            }

        } else {

            // With an empty set nothing clears all, so this path gives true.
            for (FileInfo info : (HashSet<FileInfo>) pathSet) {

                if (install) {

                    if (installApk(AppContext.currentActivity, info)) {
                        continue;
                    }

                } else if (uninstallFileEntry(info)) {
                    continue;
                }

                // Reached only when the install or uninstall of this file failed, because each
                // success skips here with continue.
                all = false;
            }

            result = all;
        }

        return result;
    }

    /**
     * Returns an icon for an ActivityInfo, ResolveInfo or ApplicationInfo. It first looks in
     * AppImpl.iconCache under a key made from the hash code of the component's names; on a miss it
     * loads the icon through the package manager and stores it in the cache. Any other Parcelable
     * has no key and gives null.
     */
    public static Drawable getIconDrawable(Parcelable pInfo) {

        Drawable drawable = null;
        String key = null;

        if (pInfo instanceof ActivityInfo) {

            // Example: an activity named "a.Main" in package "a" gives the decimal hash code of
            // "a.Maina" as its key.
            key = "" + (((ActivityInfo) pInfo).name + ((ActivityInfo) pInfo).packageName).hashCode();

        } else if (pInfo instanceof ResolveInfo) {

            key = "" + (((ResolveInfo) pInfo).activityInfo.name + ((ResolveInfo) pInfo).resolvePackageName + ((ResolveInfo) pInfo).activityInfo.packageName).hashCode();

        } else if (pInfo instanceof ApplicationInfo) {

            key = "" + ((ApplicationInfo) pInfo).packageName.hashCode();
        }

        if (StringUtils2.isEmpty(key) == false) {

            BitmapHolder iconBitmap = AppImpl.iconCache.getCached(key, null);

            // A cached bitmap that was recycled is treated as a miss, so the icon is loaded and
            // cached again.
            Bitmap drawableBmp = iconBitmap != null && !iconBitmap.bitmap.isRecycled() ? iconBitmap.bitmap : null;

            if (drawableBmp != null) {
                return ViewUtils.toDrawable(drawableBmp);
            }
        }

        if (pInfo instanceof ActivityInfo) {

            try {
                drawable = ((ActivityInfo) pInfo).loadIcon(AppContext.context.getPackageManager());

                if (drawable == null) {
                    // When the activity has no icon of its own, the call recurses with its
                    // application, which uses the package-name key.
                    drawable = getIconDrawable(((ActivityInfo) pInfo).applicationInfo);
                }

            } catch (Throwable th) {

            }

        } else if (pInfo instanceof ResolveInfo) {

            try {
                drawable = ((ResolveInfo) pInfo).loadIcon(AppContext.context.getPackageManager());

                if (drawable == null) {
                    // Falls back to the activity's icon, and through that recursion to the
                    // application's icon.
                    drawable = getIconDrawable(((ResolveInfo) pInfo).activityInfo);
                }

            } catch (Throwable th) {

            }

        } else if (pInfo instanceof ApplicationInfo) {

            try {
                drawable = AppContext.context.getPackageManager().getApplicationIcon((ApplicationInfo) pInfo);

            } catch (Throwable th) {

            }
        }

        if (StringUtils2.isEmpty(key) == false) {

            // The loaded drawable is stored under the same key, so the next call for this
            // component is served from the cache.
            BitmapHolder drawableBmp = ImageUtils.toHolder(ImageUtils.toBitmap(drawable, 0, 0));

            AppImpl.iconCache.putCached(drawableBmp, key, new DecodeOptions(), false, null);
        }

        return drawable;
    }

    /**
     * Removes the packages of the given APK files one by one, reporting through the callback:
     * status 0 when a file starts, 1 when its package is gone or was never installed, and 2 with a
     * message when it fails. The steps per file are the same as in removeWithRoot.
     */
    public static void processRemovals(final HashSet pathSet, final Callback callback) {

        for (final FileInfo pInfo : (HashSet<FileInfo>) pathSet) {

            String pPath = pInfo.path;

            callback.onStatus(0, "", pInfo);

            ApplicationInfo aInfo = getApplicationInfo2(1, pPath);

            if (aInfo == null) {

                callback.onStatus(2, "Null App Info!", pInfo);
                continue;
            }

            String pName = aInfo.packageName;

            if (StringUtils2.isEmpty(pName)) {

                callback.onStatus(2, "Null pName!", pInfo);
                continue;
            }

            if (!isPackageInstalled(pName)) {

                callback.onStatus(1, "", pInfo);
                continue;
            }

            boolean z = false;

            if (pPath.startsWith("/system/app/")) {

                FileOperations.getInstance().deleteRecursive(aInfo.dataDir, true, false);

                // Same folder rule as removeWithRoot: an APK inside a sub-folder of /system/app
                // removes that whole folder, and one placed directly in /system/app removes only
                // the file.
                if (!StringUtils2.getParent(pPath).equals("/system/app")) {
                    pPath = pPath.substring(0, pPath.indexOf("/", 12));
                }

                z = FileOperations.getInstance().deleteRecursive(pPath, true, false);

            } else {

                if (FileOperations.getInstance().uninstall(pName)) {
                    z = !isPackageInstalled(pName);
                }
            }

            int status = z ? 1 : 2;

            callback.onStatus(status, "", pInfo);
        }
    }

    /**
     * Only an explicit disabled state counts as disabled. The default state, an enabled state and
     * any error all give true.
     */
    public static boolean isComponentEnabled(Class<?> activityClass) {

        try {

            int state = AppContext.context.getPackageManager().getComponentEnabledSetting(new ComponentName(AppContext.context, activityClass));

            return state != PackageManager.COMPONENT_ENABLED_STATE_DISABLED;

        } catch (Throwable th) {

        }

        return true;
    }

    /**
     * Gives null for a null input or when loading the label throws.
     */
    public static CharSequence getAppLabel(ApplicationInfo appInfo) {

        CharSequence label = null;

        try {

            if (appInfo != null) {
                label = appInfo.loadLabel(AppContext.context.getPackageManager());
            }

        } catch (Throwable th) {

        }

        return label;
    }

    /**
     * Opens the system page that shows details of package pName. Gingerbread and later use the
     * application details action with a "package:" uri; older versions address the settings
     * component directly and pass the name under two extra keys. A launch failure is logged and
     * shown as a failure toast.
     */
    public static void openAppDetails(final Context context, final String pName) {

        try {
            Intent i;

            if (FeatureFlags.atLeastGingerbread()) {

                Uri uri = Uri.parse("package:" + pName);

                i = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, uri);

            } else {

                i = new Intent(Intent.ACTION_VIEW);
                i.setClassName("com.android.settings", "com.android.settings.InstalledAppDetails");
                i.putExtra("com.android.settings.ApplicationPkgName", pName);
                i.putExtra("pkg", pName);
            }

            ViewUtils.startActivity(context, i, null);

        } catch (Throwable th) {

            AppLog.error("START_ACTIVITY", StringUtils2.errorMessage(th));
            // Any toast still showing is cancelled first so the failure message appears at once.
            Toaster.cancel();
            Toaster.show(StringRes.failed);
        }
    }

    /**
     * Computes a CRC-32 hash of the encoded first certificate of this app's first signature and
     * keeps it in certFingerprint. When there is no signature or no certificate the field stays
     * null, so the next call tries again.
     */
    public static String getSignatureFingerprint() {

        if (certFingerprint == null) {

            try {
                Signature[] signatures = AppContext.context.getPackageManager().getPackageInfo(AppContext.packageName(), PackageManager.GET_SIGNATURES).signatures;

                if (signatures != null && signatures.length > 0) {

                    ArrayList certificates = Bytes.readCertificates(new ByteSource2(signatures[0].toByteArray()));

                    if (certificates.size() > 0) {
                        certFingerprint = HashUtils.hashBytes("CRC-32", ((Certificate) certificates.iterator().next()).getEncoded());
                        // These three fixed strings are added to AppContext.trustedFingerprints
                        // every time a fingerprint is computed here.
                        AppContext.trustedFingerprints.add("87ed1907");
                        AppContext.trustedFingerprints.add("9eccce78");
                        AppContext.trustedFingerprints.add("d725ce3f");
                    }
                }

            } catch (Throwable th) {

                // The empty string marks the failure so later calls return it at once, but this
                // call itself returns null.
                certFingerprint = "";
                AppLog.e("PackageHelper", "Unknown Fingerprint!");
                return null;
            }
        }

        return certFingerprint;
    }

    /** Other names of getSignatureFingerprint. */
    public static String link() { return getSignatureFingerprint(); }
    public static String getLink() { return getSignatureFingerprint(); }
    public static String getChannel() { return getSignatureFingerprint(); }
    public static String currentPackage() { return getSignatureFingerprint(); }
    public static String currentHandler() { return getSignatureFingerprint(); }

    /**
     * Launches the installer activity pName/pActivity for an APK and returns whether an activity
     * was launched. uri2 is tried first on Pie and later or when the class name ends with
     * "InstallStart"; if that launch throws, uri is used. installApk passes a file uri as uri and
     * a FileProvider content uri as uri2.
     */
    public static boolean startInstall(final Activity activity, final Uri uri, final Uri uri2,
            final String pName, final String pActivity) {

        try {

            // On Oreo and later, when this app may not request installs, the user is sent to the
            // unknown-sources setting for this app and nothing is installed; an error during this
            // check is only logged and the install goes on.
            if (FeatureFlags.skipsUnknownSourcesCheck() == false && FeatureFlags.atLeastOreo() && !AppContext.context.getPackageManager().canRequestPackageInstalls()) {

                ViewUtils.launch(activity, new Intent(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES).setData(Uri.parse("package:" + activity.getPackageName())), null);
                return false;
            }

        } catch (Throwable th) {

            AppLog.warn("PkgHelper", "RPInstall", StringUtils2.errorDetails(th));
        }

        Uri u;
        String act;
        Intent intent = new Intent();
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        // Lollipop and later use ACTION_VIEW with read access granted on the uri; Ice Cream
        // Sandwich to KitKat use ACTION_INSTALL_PACKAGE; older versions use ACTION_VIEW.
        if (FeatureFlags.atLeastLollipop()) {

            act = Intent.ACTION_VIEW;
            intent.setAction(act);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

        } else {

            if (FeatureFlags.atLeastIceCreamSandwich()) {
                act = Intent.ACTION_INSTALL_PACKAGE;
            } else {
                act = Intent.ACTION_VIEW;
            }

            intent.setAction(act);
        }

        intent.setComponent(new ComponentName(pName, pActivity));

        if (FeatureFlags.atLeastPie() || pActivity.endsWith("InstallStart")) {

            try {
                u = uri2;
                intent.setDataAndType(u, "application/vnd.android.package-archive");

                AppLog.debug("PkgHelper", "INSTALL1", uri2);

                ViewUtils.launch(activity, intent, null);
                return true;

            } catch (Throwable th) {

                AppLog.warn("PkgHelper", "FP", StringUtils2.errorDetails(th));
            }
        }

        try {

            // Lollipop and later pass the APK mime type with the uri; older versions pass only the
            // data uri.
            if (FeatureFlags.atLeastLollipop()) {

                AppLog.debug("PkgHelper", "INSTALL2", uri);

                u = uri;

                intent.setDataAndType(u, "application/vnd.android.package-archive");

            } else {

                AppLog.debug("PkgHelper", "INSTALL3", uri);

                u = uri;

                intent.setData(u);
            }

            ViewUtils.launch(activity, intent, null);
            return true;

        } catch (Throwable th) {

            AppLog.warn("PkgHelper", "NOR", StringUtils2.errorDetails(th));

            return false;
        }
    }

    /**
     * Goes through findApplicationInfo, so a name whose first character is one of its listed
     * symbols or digits also counts as installed when the rest of the name is.
     */
    public static boolean isPackageInstalled(String pName) {
        return findApplicationInfo(pName) != null;
    }

    /**
     * Runs the consent check before querying. With throwException false the user may be prompted
     * and a decline fails the query; with true a missing consent always fails it.
     */
    public static List queryIntentActivities(final Intent i, int flag, boolean throwException) {

        reportQueryError("PERM_VIEW_REM_KEY", throwException);

        return AppContext.context.getPackageManager().queryIntentActivities(i, flag);
    }

    /**
     * Installs one APK file through the system installer. On the first call, or while no installer
     * has been found, it queries the activities that view the APK mime type and keeps the last one
     * whose package name contains "packageinstaller", stopping early at an InstallStart class or
     * one of two fixed package prefixes. A failed query shows an error and returns false.
     */
    public static boolean installApk(final BaseActivity act, final FileInfo fInfo) {

        AppLog.debug("PkgHelper", "INSTALL", fInfo.path);

        if (StringUtils2.isEmpty(installerPackage)) {

            Intent i1 = new Intent(Intent.ACTION_VIEW);

            i1.addCategory(Intent.CATEGORY_DEFAULT);
            i1.removeCategory(Intent.CATEGORY_BROWSABLE);

            Uri uri;

            // Oreo and later query with a content uri from FileProvider; older versions use the
            // file's own uri.
            if (FeatureFlags.atLeastOreo()) {
                uri = FileProvider.getUri(fInfo);
            } else {
                uri = fInfo.toUri();
            }

            i1.setDataAndType(uri, "application/vnd.android.package-archive");

            try {

                LinkedHashSet hSet = queryHandlers(fInfo, uri, i1, PackageManager.MATCH_DEFAULT_ONLY,
                        new OpcodeTask((byte) 4));

                for (ResolvedHandler handler : (LinkedHashSet<ResolvedHandler>) hSet) {

                    ActivityInfo aInfo = handler.resolveInfo.activityInfo;

                    String pNM = aInfo.packageName;
                    String pCLS = aInfo.name;

                    if (StringUtils2.isEmpty(pNM) == false && StringUtils2.isEmpty(pCLS) == false
                            && pNM.toLowerCase(Locale.ROOT).contains("packageinstaller")) {

                        AppLog.debug("PkgHelper", "INSTALL", "\nAPK PNM: " + pNM + "\nAPK CLS: " + pCLS);

                        // Each matching handler overwrites the previous choice, so without an
                        // early break the last match in the sorted list is used.
                        installerPackage = pNM;
                        installerClass = pCLS;

                        if (installerClass.contains(".InstallStart") || installerPackage.startsWith("com.samsung.")
                                || installerPackage.startsWith("com.google.")) {
                            break;
                        }
                    }
                }

            } catch (Throwable th4) {

                ErrorLog.show("No permission!");

                return false;
            }
        }

        // Passes the plain file uri and the content uri; startInstall decides which one the
        // installer receives.
        if (startInstall(act, UriUtils.fromPath(fInfo.path), FileProvider.getUri(fInfo), installerPackage, installerClass)) {
            return installOk;
        } else {

            ErrorLog.show("Needs PackageInstalls Permission!");

            return false;
        }
    }

    /**
     * Finds a display label for an activity. For this app's own activities it first uses label
     * resources through StringResHelper; then it tries loadLabel, the activity's own label and
     * finally the application label. An error gives null.
     */
    public static CharSequence getResolveLabel(ResolveInfo rInfo) {

        CharSequence label = null;

        try {

            if (rInfo != null) {

                // name is never assigned, so for another app's activity the first step yields null
                // and the lookup moves on to loadLabel.
                String name = null;

                label = rInfo.activityInfo != null && rInfo.activityInfo.packageName != null
                        && rInfo.activityInfo.packageName.equals(AppContext.packageName()) ?
                        (rInfo.labelRes > 0 ? StringResHelper.getString(rInfo.labelRes) :
                                (rInfo.activityInfo.labelRes > 0 ? StringResHelper.getString(rInfo.activityInfo.labelRes) : name)) : name;

                if (StringUtils2.isEmpty(label) == false) {
                    return label;
                }

                label = rInfo.loadLabel(AppContext.context.getPackageManager());

                if (StringUtils2.isEmpty(label) == false) {
                    return label;
                }

                label = null;

                if (rInfo.activityInfo != null) {
                    label = rInfo.activityInfo.packageName != null && rInfo.activityInfo.packageName.equals(AppContext.packageName()) && rInfo.activityInfo.labelRes > 0 ?
                            StringResHelper.getString(rInfo.activityInfo.labelRes) : name;

                    if (StringUtils2.isEmpty(label)) {
                        label = rInfo.activityInfo.loadLabel(AppContext.context.getPackageManager());

                        if (StringUtils2.isEmpty(label)) {
                            label = getAppLabel(rInfo.activityInfo.applicationInfo);
                        }
                    }
                }
            }

        } catch (Throwable e) {

            label = null;
        }

        return label;
    }

    public static PackageInfo getPackageInfoFor(int mFlags, String pName) { return getPackageInfo(mFlags, pName); }

    /**
     * Returns null for an empty name and for any error, including a package that is not installed.
     */
    public static PackageInfo getPackageInfo(int mFlags, final String pName) {

        try {
            return StringUtils2.isEmpty(pName) ? null : AppContext.context.getPackageManager().getPackageInfo(pName, mFlags);

        } catch (Throwable e) {
            return null;
        }
    }

    /**
     * Starts the system uninstall for the package of an APK file and returns true once that screen
     * is launched, not once the package is gone. For an APK bundle it first unpacks it into a
     * fresh "xapk/<name>" folder and reads the package from the first split.
     */
    public static boolean uninstallFileEntry(FileInfo pInfo) {

        try {

            ArrayList splits = new ArrayList<>();

            if (MimeTypeRegistry.isApkBundle(pInfo.extension)) {

                String xFile = StringUtils2.joinPath(SearchConnection.getRoot(), "xapk/" + pInfo.getName());

                // The target folder is cleared and created again, so files from an earlier
                // extraction of the same name cannot end up in splits.
                SdStorage.clear(xFile);

                SdStorage.mkdirs(new File(xFile));

                if (!ArchiveWalker.extract(pInfo.path, xFile,
                        null, null, false, false)) {
                    throw new Exception("Couldn't extract > " + pInfo.getName());
                }

                collectSplits(xFile, splits);

                // collectSplits puts the base APK first when it can find it; an empty list makes
                // get(0) throw, which gives false.
                pInfo = (FileInfo) splits.get(0);
            }

            return uninstallPackage(getPackageName2(pInfo.path));

        } catch (Throwable th2) {

            return false;
        }
    }

    public static void setInstalled(final String pName, boolean isInstall) { updateCache(pName, isInstall); }

    /**
     * Brings the package caches up to date for one package. On install it reads the package with
     * flag 0, copies in meta-data from findApplicationInfo, which reads it with GET_META_DATA, and
     * stores it in packageCache, sortedAppInfos and appInfoByPackage. On removal it takes the name
     * out of the same three maps.
     */
    public static synchronized void updateCache(final String pName, boolean isInstall) {

        // The empty dialog key skips the consent check, and the call builds packageCache first if
        // it is still null.
        final Map map = loadPackages("");

        PackageInfo pInfo;

        if (isInstall) {

            pInfo = getPackageInfo(0, pName);

            if (pInfo != null && map != null) {

                ApplicationInfo appInfo = findApplicationInfo(pName);

                if (appInfo != null && pInfo.applicationInfo != null) {
                    pInfo.applicationInfo.metaData = appInfo.metaData;
                }

                synchronized (map) {
                    map.put(pName, pInfo);
                }

                // The sorted map must be filled before the put, because loadSortedApps fills it
                // only while it is empty; putting first would leave a map holding just this one
                // package.
                loadSortedApps();

                synchronized (sortedAppInfos) {
                    sortedAppInfos.put(pName, pInfo.applicationInfo);
                }

                // Builds the package's FileInfo again and puts it into appInfoByPackage.
                cacheFileEntry(pInfo);
            }

        } else {

            if (map != null) {
                synchronized (map) {
                    map.remove(pName);
                }
            }

            synchronized (appInfoByPackage) {
                appInfoByPackage.remove(pName);
            }

            // Filled first for the same reason as on install, so a later fill cannot start from a
            // map that is missing entries.
            loadSortedApps();

            synchronized (sortedAppInfos) {
                sortedAppInfos.remove(pName);
            }
        }
    }

    /**
     * Returns the icon of installed package pName as a bitmap sized by x and y, or null when the
     * package or its icon cannot be read.
     */
    public static Bitmap getAppIcon(int x, int y, String pName) {

        PackageInfo pInfo = PackageHelper.getPackageInfo(129, pName);

        if (pInfo != null) {

            try {

                Drawable d = getIconDrawable(pInfo.applicationInfo);

                if (d != null) {
                    return ImageUtils.toBitmap(d, x, y);
                }

            } catch (Throwable th2) {
            }
        }

        return null;
    }

    /**
     * Returns the map of installed packages, building it only on the first call. A non-empty
     * dialogKey is checked for consent first, and a decline gives a new empty map that is not
     * cached. The list comes from the package manager and falls back to the "pm list packages"
     * shell command when that throws or returns nothing.
     */
    public static synchronized Map loadPackages(final String dialogKey) {

        if ("".equals(dialogKey) == false) {

            if (confirmQueryPermission(dialogKey) == false) {
                return new HashMap();
            }
        }

        if (packageCache != null) {
            return packageCache;
        }

        // The map is assigned before it is filled, so even an empty result stays cached and later
        // calls return it without retrying.
        packageCache = new HashMap();
        // Remnant names come from packageCache, so they are cleared here to be gathered again from
        // the new data.
        remnantSet.clear();

        try {

            List<ApplicationInfo> mAppList = AppContext.context.getPackageManager().getInstalledApplications(PackageManager.GET_META_DATA);

            // Packages are listed without meta data; take it from the application list
            Map metaData = new HashMap<>();

            for (ApplicationInfo info : mAppList) {

                if (info.packageName != null && info.metaData != null) {
                    metaData.put(info.packageName, info.metaData);
                }
            }

            // Each package is also turned into a FileInfo by cacheFileEntry, so appInfoByPackage
            // is filled as the same pass goes on.
            for (PackageInfo info : AppContext.context.getPackageManager().getInstalledPackages(0)) {

                String pName = info.packageName;

                if (info.applicationInfo != null) {
                    info.applicationInfo.metaData = (Bundle) metaData.get(pName);
                }

                packageCache.put(pName, info);

                PackageHelper.cacheFileEntry(info);
            }

            if (packageCache.size() > 0) {
                return packageCache;
            }

        } catch (Throwable th) {

            AppLog.warn("PkgHelper", "", StringUtils2.errorMessage(th));
        }

        Process p = null;
        LineReader tis = null;

        try {

            p = Runtime.getRuntime().exec("pm list packages");

            tis = new LineReader(
                    new InputStreamReader(p.getInputStream()), 16384);

            String line;

            while ((line = tis.readLine()) != null) {

                try {
                    // Keeps the text after the first character with code 58; a line without it is
                    // kept whole, because indexOf gives -1 and adding 1 gives 0.
                    String pName = line.substring(line.indexOf(58) + 1);

                    // A line that cannot be read as an installed package is skipped, and an error
                    // on one line does not stop the others.
                    PackageInfo info = PackageHelper.getPackageInfo(0, pName);

                    if (info != null) {

                        ApplicationInfo appInfo = findApplicationInfo(pName);

                        if (appInfo != null && info.applicationInfo != null) {
                            info.applicationInfo.metaData = appInfo.metaData;
                        }

                        packageCache.put(pName, info);
                        PackageHelper.cacheFileEntry(info);
                    }

                } catch (Throwable th) {

                }
            }

            // Waits for the process only after all its output has been read.
            p.waitFor();

        } catch (Throwable th) {

            AppLog.error("PkgHelper", StringUtils2.errorMessage(th));

        } finally {

            ByteUtils2.closeStream(tis);
        }

        return packageCache;
    }

    /**
     * Parses an APK file into PackageInfo. Empty paths, paths inside EncFS or
     * gocryptfs volumes and files in remote folders give null; so do extensions other
     * than apk and mia.
     */
    public static PackageInfo findPackageInfo(int mFlags, final String pPath) {

        if (!StringUtils2.isEmpty(pPath) && !ConnectionManager.isUnder(pPath, EncfsFileSystem.ENCFS_PATH_PATTERN)
                && !ConnectionManager.isUnder(pPath, GocryptFsExplorer.gocryptfsPathPattern) && !ConnectionManager.isRemote(StringUtils2.getParent(pPath))) {

            try {
                return PackageHelper.getArchiveInfo(pPath, mFlags, StringUtils2.extensionOf(StringUtils2.getName(pPath, false, false)));

            } catch (Throwable e) {
                return null;
            }
        }

        return null;
    }

    /**
     * Reads the path once through getSelfInfo and returns the kept value on later calls.
     */
    public static String getSourceDir() {

        if (cachedApkPath == null) {
            cachedApkPath = PackageHelper.getSelfInfo().applicationInfo.sourceDir;
        }

        return cachedApkPath;
    }

    /**
     * Builds a FileInfo for an installed package's source APK and stores it in appInfoByPackage.
     * It is stored only when the APK is found with a size above zero. The entry gets a display
     * alias ending in ".apk", and adConfig is filled with the package name, the version text, the
     * system flag, whether splits are needed and size figures.
     */
    public static void cacheFileEntry(final PackageInfo pInfo) {

        FileInfo entry = null;

        String pName = pInfo.packageName;

        if (StringUtils2.isEmpty(pName) == false && pInfo.applicationInfo != null) {

            String fullPath = pInfo.applicationInfo.sourceDir;

            if (StringUtils2.isEmpty(fullPath) == false) {

                FileInfo fInfo = SdStorage.lookup(fullPath);

                String fName = null;

                if (fInfo != null && fInfo.size > 0) {

                    // For "base.apk" or "pkg.apk" the name of the parent folder is used, unless
                    // that folder is /data/app or /system/app. Example:
                    // "/data/app/com.a-1/base.apk" gives "com.a-1".
                    if (fInfo.getName().equalsIgnoreCase("base.apk") || fInfo.getName().equalsIgnoreCase("pkg.apk")) {

                        String link = fInfo.getParentPath();

                        if (!"/data/app".equalsIgnoreCase(link) && !"/system/app".equalsIgnoreCase(link)) {
                            fName = StringUtils2.getName(link, false, false);
                        }
                    }

                    // Names with a dot, including "base.apk", are replaced by buildApkName, so the
                    // folder name above is kept only when buildApkName throws.
                    if (fInfo.getName().contains(".") == true) {

                        try {
                            fName = buildApkName(pInfo.applicationInfo, pInfo, fullPath, false, false);
                        } catch (Throwable e) {
                            AppLog.warn("PkgHelper", "CPN", StringUtils2.errorMessage(e));
                        }

                    } else {

                        // A name without a dot gets the version name appended, for example "Foo"
                        // and "1.2" give "Foo_1.2".
                        fName = fInfo.getName() + (StringUtils2.isEmpty(pInfo.versionName) == false ? "_" + pInfo.versionName : "");
                    }

                    if (StringUtils2.isEmpty(fName)) {
                        fName = fInfo.getName();
                    }

                    // Example: "Foo_1.2" becomes "Foo_1.2.apk", while a name already ending in
                    // ".apk" is left as it is.
                    if (fName.endsWith(".apk") == false) {
                        fName = fName + ".apk";
                    }

                    fInfo.adConfig = new AdConfig();

                    fInfo.adConfig.extra = pInfo.packageName;
                    fInfo.adConfig.description = StringResHelper.normalize(pInfo.versionName + " " + getVersionCode(pInfo));

                    // enabled holds whether the package is a system app.
                    fInfo.adConfig.enabled = (pInfo.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) > 0;
                    fInfo.adConfig.appInfo = pInfo.applicationInfo;

                    if (FeatureFlags.atLeastOreo()) {

                        // On Oreo and later an app needs splits when it lists split names; before
                        // that the two meta-data booleans are read, and with no meta-data visible
                        // stays at its default.
                        fInfo.adConfig.visible = pInfo.applicationInfo.splitNames != null && pInfo.applicationInfo.splitNames.length > 0;

                    } else if (pInfo.applicationInfo.metaData != null) {

                        fInfo.adConfig.visible = pInfo.applicationInfo.metaData.getBoolean("com.android.vending.splits.required", false);

                        if (!fInfo.adConfig.visible) {
                            fInfo.adConfig.visible = pInfo.applicationInfo.metaData.getBoolean("shadow.bundletool.com.android.vending.splits.required", false);
                        }
                    }

                    fInfo.setAlias(fName);

                    // Fast size
                    boolean sized = false;

                    if (FeatureFlags.atLeastOreo()) {
                        try {
                            if (PackageHelper.usageStatsAllowed == false) {
                                // A result of 0, AppOpsManager.MODE_ALLOWED, means usage stats may
                                // be read.
                                PackageHelper.usageStatsAllowed = ((AppOpsManager) AppContext.context.getSystemService("appops")).checkOpNoThrow("android:get_usage_stats", android.os.Process.myUid(), AppContext.packageName()) == 0;
                            }
                            if (PackageHelper.usageStatsAllowed) {
                                if (userHandle == null) {
                                    userHandle = android.os.Process.myUserHandle();
                                    storageStatsService = AppContext.context.getSystemService("storagestats");
                                }
                                // App, cache and data bytes come from the system in one query when
                                // usage stats are allowed.
                                StorageStats stats = ((StorageStatsManager) storageStatsService).queryStatsForPackage(pInfo.applicationInfo.storageUuid, pInfo.packageName, userHandle);

                                fInfo.adConfig.appSize = stats.getAppBytes();
                                fInfo.adConfig.cacheSize = stats.getCacheBytes();
                                fInfo.adConfig.dataSize = stats.getDataBytes();
                                sized = true;
                            }
                        } catch (Throwable th) {
                        }
                    }

                    // Without usage stats the app size is the sum of the lengths of every path
                    // collectPaths gives, and cache and data sizes stay unset.
                    if (!sized) {

                        try {

                            long dSize = 0;

                            for (String path : (HashSet<String>) PackageHelper.collectPaths(pInfo, false)) {

                                File dFile = new File(path);

                                if (dFile.length() > 0) {
                                    dSize += dFile.length();
                                }
                            }

                            fInfo.adConfig.appSize = dSize;

                        } catch (Throwable th) {
                        }
                    }

                    entry = fInfo;
                }
            }
        }

        // cache
        if (entry != null) {

            synchronized (appInfoByPackage) {
                appInfoByPackage.put(pInfo.packageName, entry);
            }
        }
    }

    /** Same as {@link #getPackageInfoFor(FileInfo, int)}. */
    public static PackageInfo getPackageInfo(final FileInfo fInfo, int mFlag) { return getPackageInfoFor(fInfo, mFlag); }

    /**
     * Builds a PackageInfo from an APK file. For a url-like file it asks the package manager;
     * otherwise it reads the manifest with ApkParser and fills package name, version name and
     * code, source paths, target SDK and, on Nougat and later, min SDK. A failure reading the
     * manifest gives null.
     */
    public static PackageInfo getPackageInfoFor(final FileInfo fInfo, int mFlag) {

        if (fInfo.urlLike) {

            return getArchiveInfo(fInfo.path, mFlag, fInfo.extension);
        }

        PackageInfo pInfo = null;

        ApkParser p = new ApkParser(fInfo, true);

        try {

            p.parseManifest();

            MobiBook book = p.manifestInfo;

            if (book != null) {

                pInfo = new PackageInfo();

                pInfo.packageName = (String) book.entries;
                pInfo.versionName = (String) book.secondaryRecord;

                Long number = (Long) book.cachedBytes;

                if (number != null) {
                    // intValue keeps only the low 32 bits, so a version code above the int range
                    // comes out changed.
                    pInfo.versionCode = number.intValue();
                }

                ApplicationInfo appInfo = new ApplicationInfo();
                appInfo.packageName = pInfo.packageName;
                appInfo.sourceDir = fInfo.path;
                appInfo.publicSourceDir = fInfo.path;

                try {

                    // A target or min SDK that is not a number is ignored; when the target fails,
                    // min SDK is not read either.
                    appInfo.targetSdkVersion = Integer.parseInt((String) book.recordMap);

                    if (FeatureFlags.atLeastNougat()) {

                        int minSdk = Integer.parseInt((String) book.offsetMap);
                        AppInfoCompat.setMinSdkVersion(appInfo, minSdk);
                    }

                } catch (Exception nfe) {
                }

                pInfo.applicationInfo = appInfo;
            }

        } catch (Throwable e) {

            pInfo = null;

        } finally {

            // The parser is closed on every path, including when parsing throws.
            ByteUtils2.closeStream(p);
        }

        return pInfo;
    }

    /**
     * Installs every file in apks through a PackageInstallerTask, one queued request per file, and
     * returns false if any request failed to start or anything threw. Without a privileged shell
     * and without root it reuses the current task or creates one with mode 1; otherwise it reuses
     * the pending task or creates one with mode 0.
     */
    public static boolean installFiles(final HashSet apks, final Callback callback) {

        try {

            boolean installed = true;

            PackageInstallerTask inst;

            if (!PrivilegedShell.isAvailable() && !FileOperations.getInstance().isRooted()) {

                inst = PackageInstallerTask.currentInstance;

                if (inst == null) {
                    inst = new PackageInstallerTask((byte) 1);
                }

            } else {

                synchronized (PackageInstallerTask.class) {
                    inst = PackageInstallerTask.pendingInstance == null
                            ? new PackageInstallerTask((byte) 0) : PackageInstallerTask.pendingInstance;
                }
            }

            // The listener is replaced, so callbacks of earlier installs on a reused task now go
            // to this callback.
            inst.listener = new PlayerBridge(callback);

            // A LinkedHashMap keeps the requests in the order the set was iterated.
            Map map = new LinkedHashMap<>();

            for (FileInfo xFile : (HashSet<FileInfo>) apks) {

                ArrayList list = new ArrayList<>();

                if (MimeTypeRegistry.isApkBundle(xFile.extension)) {
                    // A bundle is installed from all of its split APKs; a plain APK is a list of
                    // one.
                    collectSplits(xFile.path, list);
                } else {
                    list.add(xFile);
                }

                map.put(xFile, list);
            }

            for (FileInfo apk : (Set<FileInfo>) map.keySet()) {

                List uSet = (List) map.get(apk);

                // Each request gets the next number from a counter shared by all tasks, stored as
                // its timestamp.
                long id = PackageInstallerTask.nextSessionId++;
                SessionData request = new SessionData();
                request.timestamp = id;
                request.target = apk;
                request.entries = uSet;
                inst.queue.addLast(request);

                // The queue is processed after each addition; a failure is logged and marks the
                // result false, but later files are still queued.
                if (!inst.processNext()) {
                    AppLog.error("PkgHelper", "Failed to install > " + apk);
                    installed = false;
                }
            }

            return installed;

        } catch (Throwable th2) {

            AppLog.error("PkgHelper", StringUtils2.errorMessage(th2));

            return false;
        }
    }

    /**
     * Opens the system uninstall screen for pName and returns true once it is launched. An empty
     * name or a launch error gives false.
     */
    public static boolean uninstallPackage(final String pName) {

        if (StringUtils2.isEmpty(pName) == false) {

            AppLog.debug("PkgHelper", "UNINSTALL", pName);

            try {

                Intent intent = new Intent("android.intent.action.DELETE", Uri.parse("package:" + pName));
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                ViewUtils.startActivity(AppContext.currentActivity, intent, null);

                return true;

            } catch (Throwable th) {

                AppLog.warn("PkgHelper", "UNINSTALL", StringUtils2.errorMessage(th));
            }
        }

        return false;
    }

    /** Same as queryHandlers. */
    public static LinkedHashSet queryActivities(FileInfo fInfo, Uri uri, Intent intent, int flags, Action3 filter)
            throws NotAllowedException { return queryHandlers(fInfo, uri, intent, flags, filter); }

    /**
     * Lists the activities that can handle intent, as ResolvedHandler pairs of a ResolveInfo and
     * the intent to launch it with, sorted by display name. filter.accept gets the count collected
     * so far and each candidate; a false answer ends the search and returns the handlers found so
     * far. A declined consent is thrown as NotAllowedException; other errors are logged and the
     * partial set is returned.
     */
    public static LinkedHashSet queryHandlers(FileInfo fInfo, Uri uri, Intent intent, int flags, Action3 filter)
            throws NotAllowedException {

        LinkedHashSet handlers = new LinkedHashSet<>();

        try {

            // Queries run on this copy; the caller's intent is changed only where a step below
            // writes to it.
            Intent queryIntent = new Intent(intent);
            Uri dataUri = ViewUtils.getUri(intent);
            String type = intent.getType();
            boolean atLeastPie = FeatureFlags.atLeastPie();

            // isContent looks at the intent's data, while isFile looks at the separate uri
            // argument.
            boolean isContent = dataUri != null && UriUtils.startsWithIgnoreCase(dataUri.toString(), "content://");
            boolean isFile = uri != null && UriUtils.startsWithIgnoreCase(uri.toString(), "file://");

            String mimeExt = "";

            // Query with a neutral local path so handlers match by extension only
            if (!isContent && dataUri != null) {

                String dataStr = dataUri.toString();

                if (UriUtils.startsWithIgnoreCase(dataStr, "file://")) {

                    String dataExt = StringUtils2.pathExtension(dataStr);

                    queryIntent.setDataAndType(Uri.parse(new StringBuilder("file://")
                            .append(StringUtils2.joinPath(TempDirs.get(), "filename".concat(!StringUtils2.isEmpty(dataExt) ? ".".concat(dataExt) : "")))
                            .toString()), type);

                } else if (UriUtils.startsWithIgnoreCase(dataStr, "http://") || UriUtils.startsWithIgnoreCase(dataStr, "https://")
                        || UriUtils.startsWithIgnoreCase(dataStr, "smb://") || UriUtils.startsWithIgnoreCase(dataStr, "ftp://")
                        || UriUtils.startsWithIgnoreCase(dataStr, "ftps://") || UriUtils.startsWithIgnoreCase(dataStr, "ftpes://")
                        || UriUtils.startsWithIgnoreCase(dataStr, "sftp://")) {

                    String dataExt = StringUtils2.pathExtension(dataStr);

                    // For network schemes the scheme and the extension are kept while host and
                    // path are replaced by a fixed placeholder.
                    queryIntent.setDataAndType(Uri.parse(new StringBuilder().append(dataUri.getScheme())
                            .append("://FenbeMex/name").append(!StringUtils2.isEmpty(dataExt) ? ".".concat(dataExt) : "").toString()),
                            type);
                }
            }

            String action = intent.getAction();

            // True when the intent carries a content uri, a file uri was also given and the device
            // is on Nougat or later.
            boolean useFileIntent = isContent && isFile && FeatureFlags.atLeastNougat();

            // The mime type names the extension, except when a file is given and the type is the
            // generic octet-stream; then, or when the type maps to nothing, the file's own
            // extension is used.
            if (fInfo == null || !"application/octet-stream".equalsIgnoreCase(type)) {

                String typeExt = MimeTypeRegistry.extensionForMimeType(type);

                if (!StringUtils2.isEmpty(typeExt)) {
                    mimeExt = typeExt;
                }
            }

            String extension;

            if (StringUtils2.isEmpty(mimeExt) && fInfo != null) {
                extension = fInfo.extension;
            } else {
                extension = mimeExt;
            }

            Uri originalUri = dataUri;
            Intent streamIntent;
            boolean isSend;

            if (!atLeastPie && Intent.ACTION_SEND_MULTIPLE.equals(action)) {

                // Below Pie, the file uris in "extra_file_uris" are taken out of the caller's
                // intent and put into a copy as EXTRA_STREAM, as "mix_stream_uri" and as clip
                // data.
                ArrayList uris = intent.getParcelableArrayListExtra("extra_file_uris");

                if (uris != null) {

                    intent.removeExtra("extra_file_uris");

                    streamIntent = new Intent(intent);
                    streamIntent.putParcelableArrayListExtra("mix_stream_uri", uris);
                    streamIntent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, uris);

                    if (FeatureFlags.supportsClipData()) {
                        ViewUtils.setClipData(streamIntent, null, uris);
                    }

                } else {
                    streamIntent = null;
                }

                isSend = true;

            } else if (atLeastPie || !Intent.ACTION_SEND.equals(action)) {

                // For other actions a second intent with the file uri as data is made only below
                // Pie when useFileIntent holds.
                if (useFileIntent && !atLeastPie) {
                    streamIntent = new Intent(intent);
                    streamIntent.setDataAndType(uri, type);
                } else {
                    streamIntent = null;
                }

                isSend = false;

            } else {

                // ACTION_SEND below Pie does the same with one uri, and the stream copy is made
                // even when that uri is null.
                Uri streamUri = (Uri) intent.getParcelableExtra("extra_file_uris");

                intent.removeExtra("extra_file_uris");

                streamIntent = new Intent(intent);

                if (streamUri != null) {
                    streamIntent.putExtra("mix_stream_uri", streamUri);
                }

                streamIntent.putExtra(Intent.EXTRA_STREAM, streamUri);

                if (FeatureFlags.supportsClipData()) {
                    ArrayList list = new ArrayList<>();
                    list.add(streamUri);
                    ViewUtils.setClipData(streamIntent, null, list);
                }

                isSend = true;
            }

            ViewUtils.prepareQuery();

            List list = queryIntentActivities(queryIntent, flags, false);

            if (list.size() == 0) {

                String queryType = queryIntent.getType();

                // Retry with the other mime types known for the extension
                if (!StringUtils2.isEmpty(extension) && !StringUtils2.isEmpty(queryType) && intent.getComponent() != null) {

                    HashSet extensions = new HashSet<>();
                    extensions.add(extension);

                    Iterator iterator = MimeTypeRegistry.mimeTypesFor(extensions).iterator();

                    while (iterator.hasNext()) {

                        String altType = (String) iterator.next();

                        queryIntent.setDataAndType(queryIntent.getData(), altType);

                        List altList = queryIntentActivities(queryIntent, flags, false);

                        if (altList.size() > 0) {
                            intent.setDataAndType(intent.getData(), altType);
                            type = intent.getType();
                            list = altList;
                            break;
                        }

                        list = altList;
                    }
                }

                if (list.size() == 0) {

                    // Last try uses the original query type and drops the browsable category; if
                    // it still finds nothing the empty set is returned.
                    queryIntent.setType(queryType);
                    queryIntent.setDataAndType(queryIntent.getData(), queryType);
                    queryIntent.removeCategory(Intent.CATEGORY_BROWSABLE);

                    list = queryIntentActivities(queryIntent, flags, false);

                    if (list.size() == 0) {
                        return handlers;
                    }
                }
            }

            Collections.sort(list, new ResolveInfo.DisplayNameComparator(AppContext.context.getPackageManager()));

            for (ResolveInfo info : (List<ResolveInfo>) list) {

                ActivityInfo activityInfo = info.activityInfo;

                if (activityInfo == null) {
                    continue;
                }

                ResolvedHandler handler;

                // Older targets get the stream intent instead of a content uri
                if (streamIntent != null && activityInfo.applicationInfo != null
                        && activityInfo.applicationInfo.targetSdkVersion < (isSend ? 28 : 26) && !atLeastPie
                        && (!FeatureFlags.atLeastNougat() || !activityInfo.packageName.startsWith("com.mxtech.videoplayer")
                                && !activityInfo.packageName.startsWith("com.android.bluetooth"))) {
                    handler = new ResolvedHandler(info, streamIntent);
                } else {
                    handler = new ResolvedHandler(info, intent);
                }

                if (filter != null && !filter.accept(handlers.size(), handler)) {
                    return handlers;
                }

                handlers.add(handler);
            }

            // For non-send actions with useFileIntent, apps that match a file path with the same
            // extension are added too, so handlers that only accept file paths still appear.
            if (!Intent.ACTION_SEND_MULTIPLE.equals(action) && !Intent.ACTION_SEND.equals(action) && useFileIntent) {

                ArrayList serverHandlers = new ArrayList<>();
                Uri targetUri;

                if (atLeastPie) {

                    // On Pie and later the target is the local server's url for fInfo, and
                    // serverHandlers holds the apps that accept that url.
                    targetUri = UriUtils.parse(LocalServer.get(false, false, false).urlFor(fInfo));

                    Intent serverIntent = new Intent(queryIntent);
                    serverIntent.setDataAndType(targetUri, type);

                    for (ResolveInfo info : (List<ResolveInfo>) queryIntentActivities(serverIntent, flags, false)) {

                        if (info.activityInfo == null) {
                            continue;
                        }

                        serverHandlers.add(new ResolvedHandler(info, serverIntent));
                    }

                } else {
                    targetUri = uri;
                }

                // With an empty extension the probe name ends in a bare dot.
                Uri probeUri = Uri.parse("file://" + StringUtils2.joinPath(TempDirs.get(), "filename." + extension));

                Intent targetIntent = new Intent(intent);
                targetIntent.setDataAndType(targetUri, type);

                Intent probeIntent = new Intent(queryIntent);
                probeIntent.setDataAndType(probeUri, type);

                List probeList = queryIntentActivities(probeIntent, flags, false);

                for (ResolveInfo info : (List<ResolveInfo>) probeList) {

                    if (info.activityInfo == null) {
                        continue;
                    }

                    ResolvedHandler handler = new ResolvedHandler(info, targetIntent);

                    // Operator order makes this skip, on Pie and later, every probe match that
                    // does not also accept the server url, and on every version every handler
                    // already in the set.
                    if (atLeastPie && !serverHandlers.contains(handler) || handlers.contains(handler)) {
                        continue;
                    }

                    if (filter != null && !filter.accept(handlers.size(), handler)) {
                        return handlers;
                    }

                    handlers.add(handler);

                    // When the caller's intent names this very activity and the probe found just
                    // that one, the caller's data is switched to the target uri.
                    if (intent.getComponent() != null && probeList.size() == 1
                            && intent.getComponent().getClassName().equals(info.activityInfo.name)) {
                        intent.setDataAndType(targetUri, type);
                    }
                }

                try {

                    // For editing an image file, handlers for its media store uri are added, with
                    // the output extra and uri access flags set; any error here is ignored.
                    if (Intent.ACTION_EDIT.equals(action) && type != null && type.startsWith("image/")
                            && fInfo != null) {

                        Uri mediaUri = MediaHelper.getMediaUri(16384L, fInfo.path);

                        if (mediaUri != null && !mediaUri.equals(targetUri) && !mediaUri.equals(originalUri)) {

                            Intent editIntent = new Intent(Intent.ACTION_EDIT);
                            editIntent.setDataAndType(mediaUri, type);
                            editIntent.addCategory(Intent.CATEGORY_DEFAULT);
                            editIntent.putExtra("output", mediaUri);
                            editIntent.addFlags(3);
                            editIntent.putExtra("output", mediaUri);

                            for (ResolveInfo info : (List<ResolveInfo>) queryIntentActivities(editIntent, 0, false)) {

                                if (info.activityInfo == null) {
                                    continue;
                                }

                                ResolvedHandler handler = new ResolvedHandler(info, editIntent);

                                if (!handlers.contains(handler)) {

                                    if (filter != null && !filter.accept(handlers.size(), handler)) {
                                        return handlers;
                                    }

                                    handlers.add(handler);
                                }
                            }
                        }
                    }

                } catch (Throwable th) {
                }

                // HTML files also get the apps that accept the server url; that list is empty
                // below Pie.
                if ("text/html".equalsIgnoreCase(type)) {

                    int size = serverHandlers.size();

                    for (int index = 0; index < size; index++) {

                        ResolvedHandler handler = (ResolvedHandler) serverHandlers.get(index);

                        if (!handlers.contains(handler)) {

                            if (filter != null && !filter.accept(handlers.size(), handler)) {
                                return handlers;
                            }

                            handlers.add(handler);

                            if (intent.getComponent() != null && probeList.size() == 1
                                    && intent.getComponent().getClassName().equals(handler.resolveInfo.activityInfo.name)) {
                                intent.setDataAndType(targetUri, type);
                            }
                        }
                    }
                }
            }

            return handlers;

        } catch (Throwable th) {

            String message = StringUtils2.errorMessage(th);

            // A declined consent becomes NotAllowedException so callers can tell it apart from an
            // empty result.
            if (queryErr.equals(message)) {
                throw new NotAllowedException(message);
            }

            AppLog.warn("PkgHelper", "Q", message);

            return handlers;
        }
    }

    public static ApplicationInfo getApplicationInfo2(int flag, String pPath) {
        return fillApplicationInfo(findPackageInfo(flag, pPath), pPath);
    }

    /**
     * Fills an empty sourceDir and publicSourceDir with pPath and an empty dataDir with
     * "/data/data/" plus the package name, for example "/data/data/com.a", then returns that same
     * ApplicationInfo. A null or incomplete pInfo gives null.
     */
    public static ApplicationInfo fillApplicationInfo(PackageInfo pInfo, String pPath) {

        if (pInfo != null && pInfo.applicationInfo != null) {

            if (StringUtils2.isEmpty(pInfo.applicationInfo.sourceDir)) {
                pInfo.applicationInfo.sourceDir = pPath;
            }

            if (StringUtils2.isEmpty(pInfo.applicationInfo.publicSourceDir)) {
                pInfo.applicationInfo.publicSourceDir = pPath;
            }

            if (StringUtils2.isEmpty(pInfo.applicationInfo.dataDir)) {
                pInfo.applicationInfo.dataDir = "/data/data/" + pInfo.packageName;
            }

            return pInfo.applicationInfo;
        }

        return null;
    }

    /**
     * Looks up an installed package with its meta-data. When that fails and the name starts with
     * one of the listed symbols or digits, it tries again without that first character, so
     * "_com.a" finds "com.a". Empty names and failed lookups give null.
     */
    public static ApplicationInfo findApplicationInfo(String pName) {

        ApplicationInfo appInfo = null;

        if (StringUtils2.isEmpty(pName) == false) {

            try {
                appInfo = AppContext.context.getPackageManager().getApplicationInfo(pName, PackageManager.GET_META_DATA);

            } catch (Throwable e) {

                try {

                    if (pName.length() > 1 && "_-.[]+*0123456789!@~$#%^&".contains("" + pName.charAt(0))) {
                        return AppContext.context.getPackageManager().getApplicationInfo(pName.substring(1), PackageManager.GET_META_DATA);
                    }

                } catch (Throwable th) {

                }
            }
        }

        return appInfo;
    }

    public static String getPackageName2(String path) {

        FeatureFlags.atLeastNougat();

        // Reads the package name from the APK file itself rather than from the installed packages.
        ApplicationInfo aInfo = getApplicationInfo2(8192, path);
        return aInfo != null ? aInfo.packageName : null;
    }

    public static void setRemembered(final String dialogKey, boolean throwException) { reportQueryError(dialogKey, throwException); }

    /**
     * Makes sure a query has consent before it runs. It returns at once when consent is not needed
     * or was stored. With a live activity and throwException set, it starts the prompt on a new
     * thread and fails this query at once; without throwException it prompts in place and fails
     * only on a decline. With no live activity and throwException false the query goes ahead.
     */
    public static void reportQueryError(final String dialogKey, boolean throwException) {

        if (FeatureFlags.needsQueryConsent() == false || "1".equals(AppImpl.prefs.getString(dialogKey, "0"))) {
            return;
        }

        final BaseActivity activity = AppContext.currentActivity;

        if (activity != null && activity.destroyed == false) {

            if (throwException) {

                new InterruptibleThread(new StringActionTask((byte) 4, dialogKey)).start();

            } else if (!confirmQueryPermission(dialogKey)) {
                Errors.fail(queryErr);
                return;
            }
        }

        if (throwException) {
            // Reached when throwException is set and consent is missing, whether or not an
            // activity was there to prompt.
            Errors.fail(queryErr);
        }
    }

    /**
     * Returns this app's own context for a null name or its own package; for any other package it
     * creates that package's context, and a missing package throws NameNotFoundException.
     */
    public static Context getPackageContext(String pName, boolean includeCode) throws PackageManager.NameNotFoundException {

        if (pName != null && !AppContext.packageName().equals(pName)) {
            return AppContext.context.createPackageContext(pName, includeCode ? 3 : 2);
        }

        return AppContext.context;
    }

    /**
     * Builds a file name for an APK: the app label, or "no_name", followed by "_" and the version
     * name, so "Notes" and "2.1" give "Notes_2.1". addDate appends "_" and the current time;
     * without appInfo the package name and version are used instead. The result goes through
     * sanitizePath.
     */
    public static String buildApkName(ApplicationInfo appInfo, PackageInfo pInfo, String fullPath, boolean addDate, boolean addArch) {

        String fName = null;

        if (appInfo != null) {

            if (pInfo == null) {
                pInfo = PackageHelper.findPackageInfo(1, appInfo.sourceDir);
            }

            String pArch = "";

            if (pInfo != null && !StringUtils2.isEmpty(pInfo.versionName)) {
                pArch = "_" + pInfo.versionName;
            }

            String aLabel = getAppName(appInfo);

            fName = StringUtils.concatStrings(StringUtils2.isEmpty(aLabel) ? "no_name" : aLabel, pArch);

            if (addDate) {

                if (dateFormat == null) {
                    dateFormat = new SimpleDateFormat("yyyy.MM.dd-HH.mm.ss", Locale.US);
                }

                fName = StringUtil.newBuilderTwo(fName, "_").append(dateFormat.format(Long.valueOf(System.currentTimeMillis()))).toString();
            }

        } else {

            AppLog.info("PkgHelper", "App Info null > " + fullPath);

            try {

                PackageInfo pInfo2 = PackageHelper.findPackageInfo(PackageManager.GET_META_DATA, fullPath);

                if (pInfo2 != null) {

                    String versionName = pInfo2.versionName;
                    String pArch2 = "";

                    if (StringUtils2.isEmpty(versionName)) {
                        // An empty version name is replaced by the version code, so a code of 0
                        // still gives the suffix "_0".
                        versionName = "" + getVersionCode(pInfo2);
                    }

                    pArch2 = StringUtils2.isEmpty(versionName) == false ? "_" + versionName : "";

                    fName = pInfo2.packageName + pArch2;
                }

            } catch (Throwable e2) {

                AppLog.error("PkgHelper", StringUtils2.errorDetails(e2));
            }
        }

        if (addArch && !StringUtils2.isEmpty(fullPath)) {

            try {

                ArrayList lSet = new ArrayList<>();

                ArchiveWalker.walk(StringUtils2.joinPath(fullPath, "/lib"), new ItemCollector(lSet, (byte) 7));

                // Applies to 1 to 3 ABI folders. The suffix is added when a 64-bit library has no
                // 32-bit counterpart of its family: arm64-v8a without any armeabi, x86_64 without
                // x86.
                if (lSet.size() > 0 && lSet.size() < 4) {

                    // Example: folders {arm64-v8a, x86} give "Notes_2.1-arm64-v8", while
                    // {arm64-v8a, armeabi-v7a} add nothing.
                    if (lSet.contains("arm64-v8a") && !(lSet.contains("armeabi-v7a") || lSet.contains("armeabi"))) {
                        fName = fName + "-arm64-v8";
                    }

                    if (lSet.contains("x86_64") && !lSet.contains("x86")) {
                        fName = fName + "-x86_64";
                    }
                }

            } catch (Throwable th3) {
            }
        }

        return StringUtils2.sanitizePath(fName);
    }

    /**
     * Lists the APK files at apkPath into splitSets, using CompositeFilter, which also collects
     * entries into bundles. When there is more than one split, the first is not "base.apk" and
     * exactly one bundle entry was found, that entry is aliased "base.apk" and moved to the front.
     */
    public static void collectSplits(String apkPath, ArrayList splitSets) {

        ArrayList bundles = new ArrayList<>();

        ConnectionManager.forPath(apkPath, null, true, true).list(
                apkPath,
                new CompositeFilter(splitSets, bundles, (byte) 8));

        // Put the base apk first
        if (splitSets.size() > 1) {

            if (((FileInfo) splitSets.get(0)).fileName.equalsIgnoreCase("base.apk") == false && bundles.size() == 1) {

                FileInfo bundle = ((FileInfo) bundles.get(0));

                bundle.setAlias("base.apk");

                splitSets.remove(bundle);
                splitSets.add(0, bundle);
            }
        }
    }

    /**
     * Returns the package folder names of every installed package, gathered once and then reused
     * until loadPackages rebuilds packageCache. A declined consent gives an empty map, so nothing
     * is added.
     */
    public static synchronized HashSet getRemnantPaths() {

        Map pPackages = loadPackages("QUERY_REMNANT_REM_KEY");

        if (remnantSet.size() > 0) {
            return remnantSet;
        }

        if (pPackages != null) {

            for (Object names : ((HashMap) pPackages).values()) {

                PackageInfo info = (PackageInfo) names;

                if (info.applicationInfo != null) {
                    // Passing true keeps only the package folder names taken from /data/user
                    // paths.
                    remnantSet.addAll(collectPaths(info, true));
                }
            }
        }

        return remnantSet;
    }

    /**
     * Loads the packages with a consent check and returns the values of appInfoByPackage. Those
     * values are filled by cacheFileEntry, even when this consent is declined but an earlier call
     * loaded them.
     */
    public static synchronized Collection getPackages(String dialogKey) {

        loadPackages(dialogKey);

        return appInfoByPackage.values();
    }

    /**
     * Collects package names from the cached entries and, on Oreo and later, from shared
     * libraries: each library's declaring package and its dependents. An error skips only the part
     * where it happened.
     */
    public static synchronized HashSet getKnownPackages() {

        HashSet pNames = new HashSet<>();

        try {

            for (FileInfo p : (Collection<FileInfo>) getPackages("QUERY_REMNANT_REM_KEY")) {
                pNames.add(p.adConfig.extra);
            }

        } catch (Throwable q) {
        }

        try {

            if (FeatureFlags.atLeastOreo()) {

                for (SharedLibraryInfo info : (List<SharedLibraryInfo>) CompatUtils.getSharedLibraries(AppContext.context.getPackageManager())) {

                    try {

                        pNames.add(info.getDeclaringPackage().getPackageName());

                        for (VersionedPackage d : info.getDependentPackages()) {

                            if (!StringUtils2.isEmpty(d.getPackageName())) {
                                pNames.add(d.getPackageName());
                            }
                        }

                    } catch (Throwable th) {
                    }
                }
            }

        } catch (Throwable q2) {
        }

        return pNames;
    }

    public static Editable buildApkInfo(String context, final Activity act, String pathOrPname,
            boolean showNameVersion, boolean showPerms, final AtomicBoolean shouldUpdate, final AtomicBoolean isNewer, boolean addExtPerms) {
        return buildInfoText(context, act, pathOrPname, showNameVersion, showPerms, shouldUpdate, isNewer, addExtPerms);
    }

    /**
     * Builds the styled info text for an APK or bundle. It shows the package name, the version
     * next to the installed version, target and min Android, links for opening the app, the store
     * page, the manifest and the certificate, and optionally the requested permissions. context is
     * the file's extension. It also sets isNewer and shouldUpdate for the caller. An unreadable
     * package gives an empty text.
     */
    public static Editable buildInfoText(String context, final Activity act, String pathOrPname,
            boolean showNameVersion, boolean showPerms, final AtomicBoolean shouldUpdate, final AtomicBoolean isNewer, boolean addExtPerms) {

        Editable sb = Editable.Factory.getInstance().newEditable("");

        File xxFile = null;

        try {

            int secondColor = SkinManager.getColor("TEXT_POPUP_SECONDARY", "#000000");
            int linkColor = SkinManager.getColor("TEXT_LINK", "#000000");

            String path;

            if (MimeTypeRegistry.isApkBundle(context)) {

                // A bundle's base APK is extracted to a temporary file, which the finally block
                // deletes.
                xxFile = ZipProvider.extractBase(pathOrPname);

                path = xxFile.getPath();

            } else {

                path = pathOrPname;
            }

            FileInfo fInfo = ArchiveWalker.resolve(path);

            String pName;
            String minSDK;
            String targetSdk;
            StringBuilder newV;
            String codeSuffix;
            long pCode;
            String[] pArray;

            if (FeatureFlags.atLeastNougat()) {

                PackageInfo info = findPackageInfo(PackageManager.GET_META_DATA, path);

                if (info == null || info.applicationInfo == null) {
                    return new SpannableStringBuilder();
                }

                pName = info.packageName;

                if (StringUtils2.isEmpty(pName)) {
                    return new SpannableStringBuilder();
                }

                targetSdk = "" + info.applicationInfo.targetSdkVersion;
                minSDK = "" + info.applicationInfo.minSdkVersion;

                String desc = info.versionName;
                newV = new StringBuilder(desc == null ? "unknown" : desc);

                pCode = getVersionCode(info);

                // Example: version code 42 gives " 42", while 0 or less gives an empty suffix.
                codeSuffix = pCode > 0 ? " " + pCode : "";

                PackageInfo permInfo;

                // "apk" is passed as the extension so that getArchiveInfo reads permissions for
                // any path, including a bundle's extracted base.
                if (showNameVersion && (permInfo = getArchiveInfo(path,
                        PackageManager.GET_PERMISSIONS, "apk")) != null && permInfo.requestedPermissions != null && permInfo.requestedPermissions.length > 0) {
                    pArray = permInfo.requestedPermissions;
                } else {
                    pArray = null;
                }

            } else {

                ApkParser p = new ApkParser(fInfo, true);

                try {

                    p.parseManifest();

                    MobiBook book = p.manifestInfo;

                    if (book == null) {
                        return new SpannableStringBuilder();
                    }

                    ArrayList permSet = (ArrayList) book.pages;

                    pName = (String) book.entries;

                    if (StringUtils2.isEmpty(pName)) {
                        return new SpannableStringBuilder();
                    }

                    targetSdk = (String) book.recordMap;
                    minSDK = (String) book.offsetMap;

                    newV = new StringBuilder((String) book.secondaryRecord);

                    pCode = (Long) book.cachedBytes;

                    codeSuffix = pCode > 0 ? " " + pCode : "";

                    if (showNameVersion && permSet != null && permSet.size() > 0) {
                        pArray = (String[]) permSet.toArray(new String[0]);
                    } else {
                        pArray = null;
                    }

                } finally {

                    p.close();
                }
            }

            PackageInfo installed = getPackageInfo(PackageManager.GET_META_DATA, pName);

            if (installed != null) {
                // Set only when the package is installed; it compares the file's version code with
                // the installed one.
                isNewer.set(pCode > getVersionCode(installed));
            }

            if (installed == null) {
                sb.append(pName);
            } else {

                // Set whenever the package is installed at all, whichever version is newer.
                shouldUpdate.set(true);

                if (showPerms == false) {
                    sb.append(pName);
                } else {
                    // With showPerms the package name is a link that acts on the installed app.
                    sb.append(PackageHelper.makeLink(linkColor, new ActivityAction(act, pName,
                            (byte) 0), pName));
                }
            }

            if (showNameVersion) {
                sb.append("\n");
            }

            StringBuilder desc = new StringBuilder(StringResHelper.getString(StringRes.version) + ": ");
            StringBuilder aDesc = new StringBuilder(StringResHelper.getString(StringRes.installed_version) + ": ");

            StringBuilder oldV = new StringBuilder();

            if (installed != null) {

                String installedName = installed.versionName;

                oldV = new StringBuilder(installedName == null ? "unknown" : installedName);
            }

            // Align the version columns
            if (addExtPerms == false) {

                // Each label is padded with spaces to the longer label's length and each value to
                // the longer value's length, so the two version lines line up under the typeface
                // span applied at the end.
                if (StringUtils2.isEmpty(newV.toString()) == false && installed != null) {

                    int y = Math.max(desc.length(), aDesc.length());

                    while (desc.length() < y) {
                        desc.append(" ");
                    }

                    while (aDesc.length() < y) {
                        aDesc.append(" ");
                    }

                    y = Math.max(newV.length(), oldV.length());

                    while (newV.length() < y) {
                        newV.append(" ");
                    }

                    while (oldV.length() < y) {
                        oldV.append(" ");
                    }
                }
            }

            if (StringUtils2.isEmpty(newV.toString()) == false) {
                // The version code is appended after the padding, so it follows the padded version
                // name.
                sb.append("\n" + desc).append(SearchConnection.colored(secondColor, StringResHelper.normalize(newV.append(codeSuffix).toString())));
            }

            if (addExtPerms == false && installed != null) {
                oldV.append(getVersionCode(installed) > 0 ? " " + getVersionCode(installed) : "");
                sb.append("\n" + aDesc).append(SearchConnection.colored(secondColor, StringResHelper.normalize(oldV.toString())));
            }

            if (showPerms) {

                Intent i = AppContext.context.getPackageManager().getLaunchIntentForPackage(pName);

                if (i != null) {

                    SpannableString a = PackageHelper.makeLink(linkColor, new ConfigHolder(act, i, (byte) 4), StringRes.open_app);

                    if (a != null) {
                        sb.append("\n").append(a);
                    }
                }
            }

            StringBuilder targetAndroid = new StringBuilder(StringResHelper.getString(StringRes.target_android) + ": ");
            StringBuilder minAndroid = new StringBuilder(StringResHelper.getString(StringRes.min_android) + ": ");

            StringBuilder value0 = new StringBuilder();
            StringBuilder value1 = new StringBuilder();

            if (StringUtils2.isEmpty(targetSdk) == false) {
                // A non-numeric SDK value throws here and ends the text at this point, through the
                // outer catch.
                value0 = new StringBuilder(FeatureFlags.versionName(Integer.parseInt(targetSdk)));
            }

            if (StringUtils2.isEmpty(minSDK) == false) {
                value1 = new StringBuilder(FeatureFlags.versionName(Integer.parseInt(minSDK)));
            }

            if (StringUtils2.isEmpty(targetSdk) == false && StringUtils2.isEmpty(minSDK) == false) {

                int y = Math.max(targetAndroid.length(), minAndroid.length());

                while (targetAndroid.length() < y) {
                    targetAndroid.append(" ");
                }

                while (minAndroid.length() < y) {
                    minAndroid.append(" ");
                }

                y = Math.max(value0.length(), value1.length());

                while (value0.length() < y) {
                    value0.append(" ");
                }

                while (value1.length() < y) {
                    value1.append(" ");
                }
            }

            if (StringUtils2.isEmpty(targetSdk) == false) {
                sb.append("\n" + targetAndroid).append(SearchConnection.colored(secondColor, value0.append(FeatureFlags.apiSuffix(targetSdk)).toString()));
            }

            if (StringUtils2.isEmpty(minSDK) == false) {
                sb.append("\n" + minAndroid).append(SearchConnection.colored(secondColor, value1.append(FeatureFlags.apiSuffix(minSDK)).toString()));
            }

            sb.append("\n");

            if (showPerms) {

                // The store link is shown only for a plain "apk" extension and only with
                // showPerms.
                if ("apk".equalsIgnoreCase(context)) {
                    sb.append(PackageHelper.makeLink(linkColor, new ActivityAction(act, pName, (byte) 1), Integer.valueOf(StringRes.play_store)));
                }
            }

            sb.append("\t\t").append(PackageHelper.makeLink(linkColor, new ConfigHolder(act, fInfo, (byte) 5), Integer.valueOf(StringRes.manifest)));
            sb.append("\t\t").append(PackageHelper.makeLink(linkColor, new DispatchTask6(fInfo, (byte) 11), Integer.valueOf(StringRes.certificate)));

            if (showNameVersion) {

                if (pArray != null) {

                    sb.append("\n\n");

                    String addStr = "";

                    sb.append(StringResHelper.getString(StringRes.permissions));
                    sb.append(": ");

                    for (String permission : pArray) {

                        sb.append("\n").append(addStr).append(SearchConnection.colored(secondColor, permission));
                    }
                }
            }

        } catch (Throwable th2) {

            AppLog.error("PkgHelper", StringUtils2.errorMessage(th2));

        } finally {

            if (xxFile != null) {
                SdStorage.deleteFile(xxFile, false);
            }
        }

        // The typeface and the 0.9 relative size cover the whole text, also after an error has cut
        // it short.
        sb.setSpan(new CustomTypefaceSpan(SkinManager.symbolTypeface), 0, sb.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        sb.setSpan(new RelativeSizeSpan(0.9f), 0, sb.length(), 0);

        return sb;
    }

    /**
     * Returns the application label made fit for a path, falling back to getAppLabel when the
     * label is empty. A null info gives null.
     */
    public static String getAppName(ApplicationInfo info) {

        String name = null;

        if (info != null) {

            try {
                name = AppContext.context.getPackageManager().getApplicationLabel(info).toString();

                if (StringUtils2.isEmpty(name)) {
                    name = "" + getAppLabel(info);
                }

            } catch (Throwable th) {

            }

            return StringUtils2.sanitizePath(name);
        }

        return null;
    }

    /**
     * Returns the label of installed package pName, or null when it is missing or anything fails.
     */
    public static String getAppLabelByName(String pName) {

        try {
            return AppContext.context.getPackageManager().getApplicationLabel(AppContext.context.getPackageManager().getApplicationInfo(pName, 0)).toString();

        } catch (Throwable e) {
        }

        return null;
    }

    /**
     * Reads the icon stored in an APK, or in a bundle's extracted base, and returns it as a bitmap
     * sized by x and y. Icon bytes in the binary XML format are parsed as a drawable; any other
     * bytes are decoded as an image. Failures are logged and give null.
     */
    public static Bitmap getApkBitmap(int x, int y, String xFile) {

        File xxFile = null;

        try {

            String path;

            if (MimeTypeRegistry.isApkBundle(StringUtils2.pathExtension(xFile))) {

                xxFile = ZipProvider.extractBase(xFile);

                path = xxFile.getPath();

            } else {

                path = xFile;
            }

            FileInfo fInfo = ArchiveWalker.resolve(path);

            if (fInfo == null) {
                return null;
            }

            byte[] lData = ViewUtils.readApkIcon(fInfo);

            if (lData == null) {
                return null;
            }

            // Binary XML drawable
            if (lData.length > 4 && lData[0] == 0x03 && (lData[1] == 0 && lData[2] == 0x08) && lData[3] == 0) {

                Drawable d = ByteArrays.parseDrawable(AppContext.context, new ByteSource2(lData));

                if (d != null) {
                    return ImageUtils.toBitmap(d, x, y);
                }
            }

            Bitmap bmp = null;

            BitmapHolder holder = ImageUtils.decodeWith(new DecodeOptions(), new ByteSource2(lData), lData.length, null,
                    x, y, ImageUtils.bitmapConfig, 1, null);

            if (holder != null) {
                bmp = holder.bitmap;
            }

            return bmp;

        } catch (Throwable th3) {

            AppLog.warn("PkgHelper", "BitmapApk", StringUtils2.errorMessage(th3));

        } finally {

            SdStorage.deleteFile(xxFile, false);
        }

        return null;
    }

    /**
     * Makes text clickable with an ActionSpan in linkColor that runs clickableSpan. When text
     * prints only as digits it is taken as an Integer string resource id; a String of digits fails
     * that cast, and any error gives null.
     */
    public static SpannableString makeLink(final int linkColor, final Action3 clickableSpan,
            Object text) {

        SpannableString rText;

        try {
            String yString = (TextUtils.isDigitsOnly("" + text) ? StringResHelper.getString((Integer) text) : "" + text);

            rText = new SpannableString(yString);
            rText.setSpan(new ActionSpan(linkColor, clickableSpan, (byte) 0), 0,
                    yString.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        } catch (Throwable e) {

            rText = null;
        }

        return rText;
    }

    /**
     * Gathers the package's data folders, native library folder and APK paths, each only on the
     * platform version that has the field. With justNames true, only package folder names from
     * /data/user paths are kept.
     */
    public static HashSet collectPaths(PackageInfo packageInfo, boolean justNames) {

        HashSet pathSet = new HashSet<>();

        if (packageInfo.applicationInfo != null) {

            if (FeatureFlags.atLeastNougat()) {
                pathSet.addAll(toPathSet(packageInfo.applicationInfo.deviceProtectedDataDir, justNames));
            }

            if (FeatureFlags.atLeastGingerbread()) {
                pathSet.addAll(toPathSet(packageInfo.applicationInfo.nativeLibraryDir, justNames));
            }

            if (FeatureFlags.atLeastLollipop()) {

                pathSet.addAll(toPathSet(packageInfo.applicationInfo.splitPublicSourceDirs, justNames));
                pathSet.addAll(toPathSet(packageInfo.applicationInfo.splitSourceDirs, justNames));
            }

            pathSet.addAll(toPathSet(packageInfo.applicationInfo.dataDir, justNames));
            pathSet.addAll(toPathSet(packageInfo.applicationInfo.publicSourceDir, justNames));
            pathSet.addAll(toPathSet(packageInfo.applicationInfo.sourceDir, justNames));
        }

        return pathSet;
    }

    /**
     * Turns one path or an array of paths into a set. With policy true only paths under /data/user
     * are kept, reduced to the package folder name; an error returns what was gathered so far.
     */
    public static HashSet toPathSet(Serializable dir, boolean policy) {

        HashSet pSet = new HashSet<>();

        try {

            if (dir != null) {

                if (dir instanceof String[]) {

                    for (String path : (String[]) dir) {

                        // Keep only the package folder name of /data/user/<id>/<package>
                        if (policy) {

                            if (path.startsWith("/data/user")) {

                                // Example: "/data/user/0/com.a/files" finds "/" at 10 and then at
                                // 12, leaves "com.a/files" and cuts it to "com.a";
                                // "/data/user_de/0/com.a" likewise gives "com.a".
                                int x = path.indexOf('/', 9);

                                if (x > 0) {

                                    x = path.indexOf('/', x + 1);

                                    if (x > 0) {

                                        path = path.substring(x + 1);

                                        x = path.indexOf('/');

                                        if (x > 0) {
                                            path = path.substring(0, x);
                                        }

                                        pSet.add(path);
                                    }
                                }
                            }

                        } else {

                            pSet.add(path);
                        }
                    }

                } else if (dir instanceof String) {

                    String path = (String) dir;

                    if (policy) {

                        if (path.startsWith("/data/user")) {

                            int x = path.indexOf('/', 9);

                            if (x > 0) {

                                x = path.indexOf('/', x + 1);

                                if (x > 0) {

                                    path = path.substring(x + 1);

                                    x = path.indexOf('/');

                                    if (x > 0) {
                                        path = path.substring(0, x);
                                    }

                                    pSet.add(path);
                                }
                            }
                        }

                    } else {

                        pSet.add(path);
                    }
                }
            }

        } catch (Throwable th2) {

        }

        return pSet;
    }

    /**
     * Fills sortedAppInfos from the installed applications, sorted by TypedComparator, only while
     * it is empty; an error leaves it empty, so the next call tries again.
     */
    public static synchronized LinkedHashMap loadSortedApps() {

        synchronized (sortedAppInfos) {

            if (sortedAppInfos.size() == 0) {

                try {

                    List<ApplicationInfo> pIntalledApps = AppContext.context.getPackageManager().getInstalledApplications(0);

                    Collections.sort(pIntalledApps, new TypedComparator((byte) 9));

                    for (ApplicationInfo p : pIntalledApps) {
                        sortedAppInfos.put(p.packageName, p);
                    }

                } catch (Throwable e) {
                }
            }

            return sortedAppInfos;
        }
    }

    public static long getVersionCode(final PackageInfo pInfo) {
        // On Pie and later the long code includes the major part; earlier versions give only the
        // int field.
        return FeatureFlags.atLeastPie() ? pInfo.getLongVersionCode() : pInfo.versionCode;
    }

    /**
     * Returns this app's version code, read once and cached while positive; a failure gives 0 and
     * is retried on the next call.
     */
    public static long getCachedVersionCode() {

        try {

            if (cachedVersionCode <= 0) {

                cachedVersionCode = getVersionCode(getSelfInfo());
            }

            return cachedVersionCode;

        } catch (Throwable th) {

        }

        return 0;
    }

    /**
     * Returns this app's version name, read once; a failure gives "" and is not cached.
     */
    public static String getCachedVersionName() {

        try {

            if (cachedVersionName == null) {

                cachedVersionName = getSelfInfo().versionName;
            }

            return cachedVersionName;

        } catch (Throwable th) {

        }

        return "";
    }

    public static PackageInfo getSelfInfo() {
        return PackageHelper.getPackageInfo(PackageManager.GET_META_DATA, AppContext.packageName());
    }

    /**
     * Only "apk" and "mia" extensions, in any case, are read by the package manager; any other
     * extension or a read error gives null.
     */
    public static PackageInfo getArchiveInfo(String apk, int flag, String ext) {

        try {
            return "apk".equalsIgnoreCase(ext) || "mia".equalsIgnoreCase(ext) ? AppContext.context.getPackageManager().getPackageArchiveInfo(apk, flag) : null;

        } catch (Throwable e) {
            return null;
        }
    }

    // Other names of isComponentEnabled.
    public static boolean isEnabled(Class<?> activityClass) { return isComponentEnabled(activityClass); }
    /** Same as {@link #checkRemovable}. */
    public static boolean install(HashSet pathSet, boolean install, Callback callback) { return checkRemovable(pathSet, install, callback); }
    public static boolean isActivityEnabled(Class<?> activityClass) { return isComponentEnabled(activityClass); }

    /** Same as {@link #getPackageName2(String)}. */
    public static String getPackageName(String path) { return getPackageName2(path); }

    /** Same as {@link #getAppName(ApplicationInfo)}. */
    public static String getLabel(ApplicationInfo appInfo) { return getAppName(appInfo); }

    /** Same as {@link #getResolveLabel(ResolveInfo)}. */
    public static CharSequence getLabel(ResolveInfo rInfo) { return getResolveLabel(rInfo); }

    /** Same as {@link #getResolveLabel(ResolveInfo)}. */
    public static CharSequence getActivityLabel(ResolveInfo rInfo) { return getResolveLabel(rInfo); }

    /** Same as {@link #getIconDrawable(Parcelable)}. */
    public static Drawable getIcon(ApplicationInfo appInfo) { return getIconDrawable(appInfo); }
    public static Drawable getAppIcon(ApplicationInfo appInfo) { return getIconDrawable(appInfo); }
    public static Drawable getActivityIcon(ResolveInfo rInfo) { return getIconDrawable(rInfo); }

    /** Same as {@link #startInstall(Activity, Uri, Uri, String, String)}. */
    public static boolean install(Activity activity, Uri uri, Uri uri2, String pName, String pActivity) {
        return startInstall(activity, uri, uri2, pName, pActivity);
    }

    /** Same as {@link #openAppDetails(Context, String)}. */
    public static void open(Activity activity, String pName) { openAppDetails(activity, pName); }

    /** Same as {@link #isPackageInstalled(String)}. */
    public static boolean isInstalled(String pName) { return isPackageInstalled(pName); }
}
