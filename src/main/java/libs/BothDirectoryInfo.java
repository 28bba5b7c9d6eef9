package libs;

/**
 * An entry of a FileBothDirectoryInformation listing (MS-FSCC 2.4.8): the file index and the name.
 */
public final class BothDirectoryInfo extends NamedTimedEntry {

    public BothDirectoryInfo(long fileIndex, java.lang.String fileName) {
        super(fileIndex, fileName);
    }
}
