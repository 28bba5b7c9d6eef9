package libs;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;

import java.io.File;

/**
 * One add-on the app can use (codecs, encrypt, archive, image, PDF, tagger, torrent): a separate
 * package named after the app's own, or a bundled file of it in the add-ons folder. It counts as
 * installed when either is there, and as available when installed, not outdated and supported on
 * this device.
 */
public final class AddonInfo {
    /** The add-on's id, its index in {@link #getAll()}. */
    public final byte type;
    /** The lowest version code the app works with. */
    public final int versionCode;
    /** The key of the add-on, the last part of its package name and its file name. */
    public final java.lang.String key;
    /** The name shown. */
    public final java.lang.String name;
    /** The text shown under the name. */
    public final java.lang.String signature;
    /** The lowest Android API level it runs on. */
    public final int minSdk;
    /** Whether it can come as a file in the add-ons folder. */
    public final boolean bundled;
    /** It runs on devices whose platform code is below this value. */
    public final int platformLimit;
    /** The package name. */
    public final java.lang.String packageName;
    /** The bundled file. */
    public final File apkFile;
    /** Whether the bundled file is there (set by {@link #checkInstalled}). */
    public boolean apkExists;
    /** Whether the installed version is older than {@link #versionCode}. */
    public boolean outdated;
    /** The installed package, once checked; null before or when missing. */
    public PackageInfo loaded;

    public AddonInfo(int type, int versionCode, java.lang.String key, java.lang.String name, java.lang.String signature,
                     int minSdk, boolean bundled, int platformLimit) {
        this.type = (byte) type;
        this.versionCode = versionCode;
        this.key = key;
        this.name = name;
        this.signature = signature;
        this.minSdk = minSdk;
        this.bundled = bundled;
        this.platformLimit = platformLimit;
        this.packageName = AppContext.getPackageName() + ".addon." + key;
        this.apkFile = AddonPaths.getAddonFile(key);
    }

    /** The add-ons by id. */
    public static AddonInfo[] getAll() {
        return new AddonInfo[]{AddonPaths.archive, AddonPaths.codecs, AddonPaths.image, AddonPaths.pdf,
                AddonPaths.tagger, AddonPaths.encrypt, AddonPaths.torrent};
    }

    /**
     * The device's platform: 0 32-bit ARM, 1 64-bit ARM, 2 32-bit x86, 3 64-bit x86, 4 other.
     */
    public static int getPlatformCode() {
        java.lang.String abi = Build.SUPPORTED_ABIS.length > 0 ? Build.SUPPORTED_ABIS[0] : "";
        if (abi.startsWith("arm64")) {
            return 1;
        }
        if (abi.startsWith("armeabi")) {
            return 0;
        }
        if (abi.equals("x86_64")) {
            return 3;
        }
        if (abi.equals("x86")) {
            return 2;
        }
        return 4;
    }

    /** The installed package of the add-on, or null. */
    public PackageInfo getPackageInfo() {
        try {
            return AppContext.context.getPackageManager().getPackageInfo(packageName, 0);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    /**
     * Looks again whether the add-on is there (the package given, or looked up when null) and
     * whether it is outdated; true when installed.
     */
    public boolean checkInstalled(PackageInfo info) {
        PackageInfo pi = info != null ? info : getPackageInfo();
        this.loaded = pi;
        this.apkExists = bundled && apkFile.exists();
        this.outdated = pi != null && pi.versionCode < versionCode;
        return pi != null || apkExists;
    }

    /** Whether the add-on is installed (the argument is not used). */
    public boolean isInstalled(Object unused) {
        return checkInstalled(null);
    }

    public boolean isInstalled() { return isInstalled(null); }

    /** Whether the device can run the add-on: its API level and platform. */
    public boolean isSupported(Object unused) {
        return Build.VERSION.SDK_INT >= minSdk && getPlatformCode() < platformLimit;
    }

    /** Whether the add-on can be used now: supported, installed and not outdated. */
    public boolean isAvailable(Object unused) {
        return isSupported(null) && checkInstalled(null) && !outdated;
    }

    /** Opens the store page of the add-on's package. */
    public void requestInstall() {
        android.content.Intent intent = new android.content.Intent(android.content.Intent.ACTION_VIEW,
                android.net.Uri.parse("market://details?id=" + packageName));
        intent.addFlags(android.content.Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            AppContext.context.startActivity(intent);
        } catch (Throwable e) {
            Toaster.showMessage(StringResourceIds.failed);
        }
    }

    public void install() { requestInstall(); }

    /** Forgets what was looked up, so the next check looks again. */
    public void release() {
        this.loaded = null;
        this.outdated = false;
        this.apkExists = false;
    }

    public void reset() { release(); }
}
