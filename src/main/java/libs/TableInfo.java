package libs;

/**
 * What the SQLite editor knows of the open table: its name, its type ("table" or "view") and
 * how many primary-key columns it has (negative when unknown).
 */
public final class TableInfo {
    public String name;
    /** The sqlite_master type of the table. */
    public Object type;
    public int keyCount = -1;
}
