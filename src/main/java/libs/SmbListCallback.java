package libs;

/**
 * Turns the rows the SMB2 share listing reports into the SMB file system's entries and hands each
 * to the visitor; the visitor accepting one ends the listing. At the root, the administrative
 * shares (their names end in '$') are marked hidden.
 */
public final class SmbListCallback implements RowFilter {
    public final SmbFileSystem fileSystem;
    public final java.lang.String path;
    public final boolean isRoot;
    public final ItemType visitor;

    public SmbListCallback(SmbFileSystem fileSystem, java.lang.String path, boolean isRoot, ItemType visitor) {
        this.fileSystem = fileSystem;
        this.path = path;
        this.isRoot = isRoot;
        this.visitor = visitor;
    }

    @Override
    public boolean accept(Object[] row) {
        FileInfo entry = fileSystem.toFileInfo(path, row);
        if (entry == null) {
            return false;
        }
        if (isRoot && entry.getName().endsWith("$")) {
            entry.hidden = true;
        }
        return visitor.accept(entry);
    }
}
