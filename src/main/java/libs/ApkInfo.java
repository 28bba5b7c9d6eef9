package libs;

/** What a package's manifest says of it. */
public final class ApkInfo {
    public String packageName;
    public String label;
    public String icon;
    public String versionName;
    public Long versionCode;
    public String minSdkVersion;
    public String targetSdkVersion;
    public String maxSdkVersion;
    /** Further manifest values, or null. */
    public Object extras;
}
