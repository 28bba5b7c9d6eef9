package libs;

/**
 * The app's own database of bookmarks, profiles, folder settings and chosen apps, as some callers
 * name it; {@link UriDatabase} is the one implementation ({@code AppImpl.appState}).
 */
public abstract class FolderCache {

    /**
     * Restarts the row numbering of a table, before all of its rows are deleted.
     */
    public static void ensureTable(String table) { UriDatabase.clearSequence(table); }

    public static int deleteRows(String table, String where, String[] whereArgs) { return UriDatabase.deleteRows(table, where, whereArgs); }

    public static ResolvedActivity findPackage(String ext, FileInfo item, String name) { return UriDatabase.findPackage(ext, item, name); }

    /** The connection profiles (group 14). */
    public abstract java.util.Collection getAllValues();
}
