package libs;

/**
 * Marks the file information classes a QUERY_INFO can ask the server for (MS-FSCC 2.4).
 */
public interface FileInfoRecord extends FileInformation {
}
