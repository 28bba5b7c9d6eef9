package libs;

/**
 * One entry of the trash: the deleted item's kind, size and time, where it came from (parentPath
 * and name), when it was deleted, and its record in the trash's index file, written back as is
 * by toLine.
 */
public final class SizeInfo {
    public final boolean directory;
    public final long size;
    public final long modified;
    public final String parentPath;
    public final String name;
    public final long deleteDate;
    /** The entry's line in the trash index. */
    public final String trashPath;
    /** The entry's size. */
    public final long value;

    public SizeInfo(boolean directory, long size, long modified, String parentPath, String name, long deleteDate, String trashPath) {
        this.directory = directory;
        this.size = size;
        this.modified = modified;
        this.parentPath = parentPath;
        this.name = name;
        this.deleteDate = deleteDate;
        this.trashPath = trashPath;
        this.value = size;
    }

    /** The entry's record as the trash index stores it. */
    public final String toLine() {
        return trashPath;
    }

    /** Same as {@link #toLine()}. */
    public final String text() {
        return toLine();
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof SizeInfo && String.valueOf(trashPath).equals(String.valueOf(((SizeInfo) o).trashPath));
    }

    @Override
    public int hashCode() {
        return String.valueOf(trashPath).hashCode();
    }
}
