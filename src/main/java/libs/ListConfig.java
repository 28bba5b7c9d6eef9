package libs;

/**
 * How a folder's list is sorted and grouped. sortMode pairs ascending and descending orders:
 * 0/1 name, 2/3 size, 4/5 date, 6/7 type, with 8 and 9 for the special orders. Stored per path
 * by UriDatabase under the "sort_*" properties.
 */
public final class ListConfig {
    public int sortMode;
    public boolean foldersFirst = true;
    public boolean filesFirst;
    public boolean dotFilesFirst;
    public boolean alphanumeric = true;
    public boolean sections;
    public boolean groupParents;
    public boolean groupAlbums;
    public boolean recursive = true;
    /** Shows every item in one flat list instead of folders. */
    public boolean flatView;
    public boolean groupByType;
    /** The user may not change the order (fixed for some media views). */
    public boolean sortLocked;
    public boolean showPaths;
    /** Section headers carry the full label instead of a short one. */
    public boolean fullHeaders;
    /** Items of a result folder may be pinned. */
    public boolean pinnable = true;

    public ListConfig(int sortMode) {
        this.sortMode = sortMode;
    }

    /** A fresh config with the default order, by name ascending, folders first. */
    public static ListConfig defaults() {
        return new ListConfig(0);
    }

    public static ListConfig getDefault() {
        return defaults();
    }

    public static ListConfig createDefault() {
        return defaults();
    }
}
