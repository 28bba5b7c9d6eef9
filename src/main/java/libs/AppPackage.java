package libs;

/**
 * The version of the app's own package, read once and cached.
 */
public final class AppPackage {

    private AppPackage() {
    }

    /** The app's version code. */
    public static long getCachedVersionCode() {
        return PackageHelper.getCachedVersionCode();
    }

    /** The app's version name. */
    public static java.lang.String getCachedVersionName() {
        return PackageHelper.getCachedVersionName();
    }
}
