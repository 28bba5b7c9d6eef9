package libs;

/**
 * A file the duplicate finder found: its id, the group of files equal to it, its path and the
 * value shown for it. Choosing another file of the group as the one to keep sets
 * {@link #groupId} to that file's id and {@link #label} to the text shown for it.
 */
public final class DuplicateEntry {
    /** The file's id in the finder. */
    public int id;
    /** The group of equal files the file is in. */
    public int group;
    /** The id of the file of the group this one is kept against. */
    public int groupId;
    /** The file's full path. */
    public String path;
    /** The file's modification time, in milliseconds. */
    public long size;
    /** The text shown for the kept file. */
    public String label;

    public DuplicateEntry(int id, int group, String path, long size) {
        this.id = id;
        this.group = group;
        this.groupId = id;
        this.path = path;
        this.size = size;
    }
}
