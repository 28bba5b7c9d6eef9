package libs;

/**
 * An {@link Addon} under the name the registry ({@link AddonPaths}) and some callers use: one
 * add-on the app can use (codecs, encrypt, archive, image, PDF, tagger, torrent), with the
 * checks those callers ask under their own names.
 */
public final class AddonInfo extends Addon {

    public AddonInfo(int type, int versionCode, java.lang.String key, java.lang.String name, java.lang.String signature,
                     int level, boolean bundled, int platform) {
        super(type, versionCode, key, name, signature, level, bundled, platform);
    }

    /** The add-ons by id, in registry order. */
    public static AddonInfo[] getAll() {
        return new AddonInfo[]{AddonPaths.archive, AddonPaths.codecs, AddonPaths.image, AddonPaths.pdf,
                AddonPaths.tagger, AddonPaths.encrypt, AddonPaths.torrent};
    }

    /** Whether the add-on is installed (the argument is not used); see {@link #checkInstalled}. */
    public boolean isInstalled(Object unused) {
        return checkInstalled(null);
    }

    /** Whether the device's API level is at least the one the add-on needs. */
    public boolean isSupported(Object unused) {
        return requiredLevel <= LevelManager.getLevel();
    }

    /** Whether the add-on can be used now: installed and not outdated. */
    public boolean isAvailable(Object unused) {
        return checkInstalled(null) && !outdated;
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
