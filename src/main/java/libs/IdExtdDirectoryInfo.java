package libs;

/**
 * An entry of a FileIdExtdDirectoryInformation listing (MS-FSCC 2.4.20): the file index and the name.
 */
public final class IdExtdDirectoryInfo extends NamedTimedEntry {

    public IdExtdDirectoryInfo(long fileIndex, java.lang.String fileName) {
        super(fileIndex, fileName);
    }
}
