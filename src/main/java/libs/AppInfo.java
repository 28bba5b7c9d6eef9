package libs;

/**
 * Facts about the running app (its package name and version) and, as an instance, one item of
 * the player's queue: its place in the queue and what is known of the media it plays.
 */
public final class AppInfo {
    /** The place of the item in the player's queue. */
    public int index;
    /** The file the item plays. */
    public FileInfo file;
    /** The media's title, artist and album, from its tags; null until read. */
    public String title;
    public String artist;
    public String album;
    /** Further tags of the media (cover, lyrics, ...), or null. */
    public java.util.Map extras;
    /** The operation that reads the media, or null. */
    public FileOperation task;
    /** The media's length in ms, -1 until known. */
    public long durationMs;
    /** The line shown under the title in the player's notification. */
    public String details;
    /** Of a remote item: its network, ad source and placement, from its metadata. */
    public String network;
    public String adSource;
    public String placement;
    /**
     * The subtitle files found beside the item's file: for each track (a PlayerState), a map from
     * subtitle type ("srt", "ass", ...) to the file; null until the folder was scanned.
     */
    public java.util.LinkedHashMap subtitles;
    /** The subtitle loaded for the item, or null. */
    public SubtitleData subtitle;
    /** Where the item's file is read from: a content uri, this device's own server, a readable local copy. */
    public boolean isContent, isLocalhost, isCached;
    /** The item's place shown to the user, as "3/12". */
    public String label;

    /** The app's package name. */
    public static String packageName() {
        return AppContext.context.getPackageName();
    }

    /** The app's version name, or "" when the package manager doesn't know it. */
    public static String getVersion() {
        try {
            String name = AppContext.context.getPackageManager().getPackageInfo(packageName(), 0).versionName;
            return name == null ? "" : name;
        } catch (android.content.pm.PackageManager.NameNotFoundException e) {
            return "";
        }
    }
}
