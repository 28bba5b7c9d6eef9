package libs;

/**
 * Row deletes on the app's own database.
 */
public final class DbHelper {
    /**
     * Deletes the matching rows of the table; returns how many went, 0 on failure.
     */
    public static int delete(String table, String where, String[] whereArgs) {
        return UriDatabase.deleteRows(table, where, whereArgs);
    }
}
