package libs;

/**
 * A file of a duplicate group as the duplicates listing shows it: its id in the group, the id of
 * the group's kept file (the master) and the master's quick hash, with the file's key, path,
 * name, size and time.
 */
public final class DuplicateCandidate {
    /** The file's id in the search. */
    public int groupId;
    /** The id of the group's kept file; set when the group is listed. */
    public int primaryId;
    /** The quick hash of the group's kept file; set when the group is listed. */
    public java.lang.String hash;
    /** The key of the source the file was found in; blank files are not listed. */
    public java.lang.String key;
    public java.lang.String path;
    /** The file's name as shown. */
    public java.lang.String label;
    public long size;
    public long modified;

    public DuplicateCandidate(int groupId, java.lang.String key, java.lang.String path, long size, long modified) {
        this.groupId = groupId;
        this.key = key;
        this.path = path;
        this.label = StringUtils2.getFileName(path, false, false);
        this.size = size;
        this.modified = modified;
    }
}
