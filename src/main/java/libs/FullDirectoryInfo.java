package libs;

/**
 * An entry of a FileFullDirectoryInformation listing (MS-FSCC 2.4.14): the file index and the name.
 */
public final class FullDirectoryInfo extends NamedTimedEntry {

    public FullDirectoryInfo(long fileIndex, java.lang.String fileName) {
        super(fileIndex, fileName);
    }
}
