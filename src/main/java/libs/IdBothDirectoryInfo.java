package libs;

/**
 * An entry of a FileIdBothDirectoryInformation listing (MS-FSCC 2.4.17): the file index, the
 * name, and the size of the extended attributes.
 */
public final class IdBothDirectoryInfo extends NamedTimedEntry {

    /** EaSize. */
    public final long eaSize;

    public IdBothDirectoryInfo(java.lang.String fileName, long fileIndex, long eaSize) {
        super(fileIndex, fileName);
        this.eaSize = eaSize;
    }
}
