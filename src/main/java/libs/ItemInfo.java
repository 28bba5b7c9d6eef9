package libs;

/**
 * Plain mutable record. Fields are set and read directly, with no checks.
 */
public final class ItemInfo {
    public String title;
    public String path;
    public long modified;
    public long size;
    public boolean hidden;
}
