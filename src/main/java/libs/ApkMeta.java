package libs;

/** Facts read from an .apk file; {@link #extra} is its package name. */
public final class ApkMeta {
    /** The package name, or null when it could not be read. */
    public final String extra;

    public ApkMeta(String packageName) {
        this.extra = packageName;
    }
}
