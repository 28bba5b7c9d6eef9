package libs;

/**
 * A directory of an NTFS volume: its MFT record, the directory that holds it and its name there.
 */
public class DirectoryNode {
    public final FileSystemContext volume;
    public final FileRecord record;
    /** The directory that holds this one; null for the root. */
    public final DirectoryNode parent;
    public final java.lang.String name;
    /** The number of the directory's MFT record. */
    public final long referenceNumber;

    public DirectoryNode(FileSystemContext volume, FileRecord record, DirectoryNode parent, java.lang.String name) {
        this.volume = volume;
        this.record = record;
        this.parent = parent;
        this.name = name;
        this.referenceNumber = record.referenceNumber;
    }

    /** The directory's path from the volume's root, "/" for the root. */
    public java.lang.String getPath() {
        if (parent == null) {
            return "/";
        }
        java.lang.String parentPath = parent.getPath();
        return parentPath.endsWith("/") ? parentPath + name : parentPath + "/" + name;
    }
}
