package libs;

/**
 * Marks the file information classes a QUERY_INFO returns as a whole record of other classes,
 * such as FileAllInformation.
 */
public interface KeySource extends FileInfoRecord {
}
