/*
 * Describes one optional add-on package. The constructor derives the package name, the APK file
 * location and a private install directory, and checks the running build's platform code against
 * the add-on's minimum. The static lookups walk a fixed set of seven registry entries, and
 * getPlatformCode caches its result in a shared static field. checkInstalled probes installation
 * lazily and keeps the result in loaded. requestInstall and notifyUpdate send the user to the
 * store or show a throttled message.
 */
package libs;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import dalvik.system.DexClassLoader;

import java.io.File;
import java.util.Locale;
import java.util.concurrent.atomic.AtomicBoolean;

public class Addon {
    /**
     * Holds the platform code once getPlatformCode has resolved it; -1 means not yet resolved.
     */
    public static int cachedPlatform = -1;

    public final byte type;
    /**
     * Lowest build number accepted; an installed package with a smaller version code marks the
     * add-on outdated.
     */
    public final long versionCode;
    public final java.lang.String packageName, name, signature;
    public final byte requiredLevel;
    /**
     * compatible is fixed at construction: a build with platform code 3 and an add-on created with
     * platform 2 gives true.
     */
    public final boolean bundled, compatible;
    /**
     * Both are set by getPackageInfo and checkInstalled, not at construction.
     */
    public boolean apkExists, outdated;

    public final File apkFile, installDir;
    /**
     * Null until the first check; after that it holds that check's result and decides whether
     * checkInstalled looks at the package again.
     */
    public AtomicBoolean loaded;
    /**
     * Time in milliseconds of the last update message, used by notifyUpdate to throttle.
     */
    public long lastNotify;
    public DexClassLoader dexClassLoader;

    public Addon(int type, int versionCode, java.lang.String suffix, java.lang.String name, java.lang.String signature, int level, boolean bundled, int platform) {
        this.type = (byte) type;
        this.versionCode = versionCode;

        packageName = "com.fenbemex.addon.".concat(suffix);
        this.name = name;
        this.signature = signature;
        requiredLevel = (byte) level;
        this.bundled = bundled;
        compatible = getPlatformCode() >= platform;

        apkFile = AddonRegistry.getAddonFile(packageName);

        // The install directory is a lower-cased subdirectory named after the type under the app's
        // private lib directory; for type 3 it ends in reader.
        File dir = AppContext.context.getDir("lib", Context.MODE_PRIVATE);
        java.lang.String typeName;
        switch (type) {
            case 0:
                typeName = "ARCHIVE";
                break;
            case 1:
                typeName = "CODECS";
                break;
            case 2:
                typeName = "IMAGE";
                break;
            case 3:
                typeName = "READER";
                break;
            case 4:
                typeName = "TAGGER";
                break;
            case 5:
                typeName = "ENCRYPT";
                break;
            case 6:
                typeName = "TORRENT";
                break;
            default:
                typeName = "";
                break;
        }
        installDir = new File(dir, typeName.toLowerCase(Locale.ROOT));
    }

    public static Addon find(java.lang.String name) { return findByName(name); }

    public static Addon findByName(java.lang.String name) {
        // Only names with the add-on package prefix are searched; any other name returns null
        // without scanning.
        if (!StringUtils2.isEmpty(name) && name.startsWith("com.fenbemex.addon.")) {
            for (Addon a : getAll()) if (a.packageName.equals(name)) return a;
        }
        return null;
    }

    // Maps the package-name suffix of the running build to its platform code
    public static int getPlatformCode() {
        if (-1 == cachedPlatform) {
            // The suffix is the text after the last dot of the app's package name; a package
            // ending in .silver gives code 2, and fenbemex and bronze share code 1.
            switch (AppContext.getPackageName().substring(AppContext.getPackageName().lastIndexOf('.') + 1)) {
                case "beta":
                    cachedPlatform = (0);
                    return (0);
                case "fenbemex":
                case "bronze":
                    cachedPlatform = (1);
                    return (1);
                case "silver":
                    cachedPlatform = (2);
                    return (2);
                case "gold":
                    cachedPlatform = (3);
                    return (3);
                case "mini":
                    cachedPlatform = (6);
                    return (6);
                case "platinum":
                    cachedPlatform = (4);
                    return (4);
                case "diamond":
                    cachedPlatform = (5);
                    return (5);
                // An unknown suffix is not cached, so each later call runs the mapping again.
                default:
                    DocumentPartProcessor.throwRuntime("Unknown!");
                    return 0;
            }

        } else return cachedPlatform;
    }

    public static Addon[] getAll() {
        // A fresh array is built on every call, always in this order.
        return new Addon[]{
                AddonRegistry.archive,
                AddonRegistry.codecs,
                AddonRegistry.image,
                AddonRegistry.pdf,
                AddonRegistry.tagger,
                AddonRegistry.encrypt,
                AddonRegistry.torrent};
    }

    public PackageInfo getPackageInfo() {
        // Refreshes apkExists as a side effect; a present APK file is parsed directly, otherwise
        // the installed package is looked up by name.
        apkExists = apkFile.exists();
        return apkExists ? PackageHelper.findPackageInfo(PackageManager.GET_UNINSTALLED_PACKAGES, apkFile.getPath()) : PackageHelper.getPackageInfo(PackageManager.GET_META_DATA, packageName);
    }

    public boolean isInstalled() {
        return checkInstalled(null);
    }

    public boolean refresh(PackageInfo pi) { return checkInstalled(pi); }

    /**
     * Returns true at once for a compatible add-on, and false (storing false in loaded) when the
     * user level is below requiredLevel. Otherwise a true result is kept and reused, while a false
     * one is checked again only once the APK file exists; the PackageInfo passed in is used if
     * given, else it is fetched.
     */
    public boolean checkInstalled(PackageInfo pi) {
        if (compatible) return true;
        if (requiredLevel > LevelManager.getLevel()) return (loaded = new AtomicBoolean(false)).get();
        if (null == loaded || (!loaded.get() && apkFile.exists())) {
            if (pi == null) pi = getPackageInfo();
            if (null != pi) {
                AppLog.infoTagged("ADDON", name.toUpperCase(Locale.ROOT) + " v" + pi.versionName + " B" + PackageHelper.getVersionCode(pi));
                // For example, a required versionCode of 40 and an installed build 38 set outdated
                // to true; outdated is left unchanged when no package info is found.
                outdated = PackageHelper.getVersionCode(pi) < versionCode;
            }
            loaded = new AtomicBoolean(pi != null);
        }
        return loaded.get();
    }

    /** Opens the store page of the add-on's package. */
    public void requestInstall() {
        android.content.Intent intent = new android.content.Intent(android.content.Intent.ACTION_VIEW,
                android.net.Uri.parse("market://details?id=" + packageName));
        // Starting an activity from a context that is not an activity requires
        // FLAG_ACTIVITY_NEW_TASK.
        intent.addFlags(android.content.Intent.FLAG_ACTIVITY_NEW_TASK);
        // Any failure to start the store, such as no app handling market links, is shown as a
        // short message instead of propagating.
        try {
            AppContext.context.startActivity(intent);
        } catch (Throwable e) {
            Toaster.showMessage(StringResourceIds.failed);
        }
    }

    public void notifyUpdate() {
        long millis = java.lang.System.currentTimeMillis();
        // Shows at most one message per 3000 ms: with lastNotify at 10000, a call at 12000 is
        // skipped and one at 13001 is shown. The first call shows, as lastNotify starts at 0.
        if (lastNotify + 3000 < millis) {
            lastNotify = millis;
            Toaster.cancel();
            final StringBuilder b = new StringBuilder();
            // The message ends with the add-on's name in single quotes.
            BuilderUtil.appendResource(StringResourceIds.install_update_addon, " '", b);
            Toaster.show(b.append(name).append("'").toString());
        }
    }

    @Override
    public java.lang.String toString() {
        return packageName;
    }
}
