package libs;

/**
 * A file the duplicate finder found: its id, the group of files equal to it (the hash that
 * groups it with its copies; 0 while not hashed), its path, its modification time and the name
 * shown for it. Choosing another file of the group as the one to keep sets {@link #groupId} to
 * that file's id and {@link #label} to the text shown for it.
 */
public final class DuplicateEntry {
    /** The file's id in the finder: the hash of its path, or the file's own id. */
    public int id;
    /** The group of equal files the file is in: the hash of its content (or time and size). */
    public int group;
    /** The id of the file of the group this one is kept against. */
    public int groupId;
    /** The file's full path. */
    public String path;
    /** The file's modification time, in milliseconds. */
    public long size;
    /** The text shown for the file: its name, or that of the kept file. */
    public String label;
    /** The id the file has in its file system. */
    public int fileId;
    /** The file's length in bytes. */
    public long fileSize;
    /** Algorithm name followed by the upper-case hash, e.g. "MD5" + hex. */
    public String hashKey;
    public int state;
    public Object tag;
    /** The key of the source the file was found in; entries without one are not listed. */
    public String key;

    public DuplicateEntry(int id) {
        this.id = id;
        this.groupId = id;
    }

    /** Entries are the same file when their ids are equal. */
    @Override
    public boolean equals(Object other) {
        return other instanceof DuplicateEntry && ((DuplicateEntry) other).id == id;
    }

    @Override
    public int hashCode() {
        return id;
    }

    public DuplicateEntry(int id, int group, String path, long size) {
        this.id = id;
        this.group = group;
        this.groupId = id;
        this.path = path;
        this.size = size;
    }
}
