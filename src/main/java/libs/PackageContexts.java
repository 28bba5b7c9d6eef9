package libs;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;

import java.util.LinkedHashSet;

import exceptions.NotAllowedException;

/**
 * The installed-package helpers under the names some callers use; the work is
 * {@link PackageHelper}'s.
 */
public abstract class PackageContexts extends PackageHelper {

    public static PackageInfo getPackageInfo(FileInfo file, int flags) { return getPackageInfoFor(file, flags); }

    public static ApplicationInfo getAppInfo(PackageInfo info, String path) { return fillApplicationInfo(info, path); }

    public static Context createContext(String packageName, boolean includeCode) throws PackageManager.NameNotFoundException { return getPackageContext(packageName, includeCode); }

    public static String backupName(ApplicationInfo appInfo, PackageInfo info, String path, boolean addDate, boolean addArch) { return buildApkName(appInfo, info, path, addDate, addArch); }

    public static LinkedHashSet queryActivities(FileInfo file, Uri uri, Intent intent, int flags, Action3 filter) throws NotAllowedException { return queryHandlers(file, uri, intent, flags, filter); }

    public static String getAppDataPath() { return getSourceDir(); }
}
