package libs;

/**
 * A file taking part in a duplicate search: where it is, its size and time, and the hash that
 * groups it with its copies. hashValue 0 means not hashed yet.
 */
public final class HashEntry {
    /** Id of the entry in the search's result list: the hash of its path. */
    public final int entryId;
    public int fileId;
    public String path;
    public long size;
    public long modifiedTime;
    public int hashValue;
    /** Algorithm name followed by the upper-case hash, e.g. "MD5" + hex. */
    public String hashKey;
    public int state;
    public Object tag;
    /** The entry id of the group's kept file; set when the duplicates are listed. */
    public int primaryId;
    /** The key of the source the file was found in; entries without one are not listed. */
    public String key;
    /** The file's name as shown. */
    public String label;

    public HashEntry(int entryId) {
        this.entryId = entryId;
    }
}
