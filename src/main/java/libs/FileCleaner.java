package libs;

/**
 * The media-store side of file operations under the names their callers use; each hands on to
 * {@link MediaHelper}, which keeps the media categories and their content://mix/ paths.
 */
public final class FileCleaner {

    private FileCleaner() {
    }

    /** Same as {@link MediaHelper#getContentUriString(long)}: the path of a category. */
    public static String specialPath(long category) { return MediaHelper.getContentUriString(category); }

    /** Same as {@link MediaHelper#isMixUri(String)}: whether path is a media category's. */
    public static boolean isVirtualPath(String path) { return MediaHelper.isMixUri(path); }

    /** Same as {@link MediaHelper#isMixUri(String)}. */
    public static boolean isIgnoredPath(String path) { return MediaHelper.isMixUri(path); }

    /** Same as {@link MediaHelper#isFilterable(String)}: whether the category's list can be filtered. */
    public static boolean supportsFilter(String path) { return MediaHelper.isFilterable(path); }

    /** The title of the media category that path shows. */
    public static String displayName(String path) {
        return MediaHelper.getCategoryLabel(MediaHelper.getCategoryFromPath(path));
    }

    /** Same as {@link MediaHelper#getCategoryForExtension(String)}. */
    public static long typeOf(String extension) { return MediaHelper.getCategoryForExtension(extension); }

    /** Same as {@link MediaHelper#addMedia(FileInfo, boolean, boolean, boolean)}. */
    public static void scanMedia(FileInfo info, boolean isNew, boolean notifyUser, boolean ignorePaged) {
        MediaHelper.addMedia(info, isNew, notifyUser, ignorePaged);
    }

    /** Same as {@link MediaHelper#addMedia(FileInfo, boolean, boolean, boolean)}. */
    public static void refresh(FileInfo info, boolean isNew, boolean notifyUser, boolean ignorePaged) {
        scanMedia(info, isNew, notifyUser, ignorePaged);
    }

    /** Same as {@link MediaHelper#removeMedia(FileInfo)}. */
    public static void remove(FileInfo entry) { MediaHelper.removeMedia(entry); }
}
