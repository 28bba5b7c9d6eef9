package libs;

/**
 * The stream information of a file (MS-FSCC 2.4.44); only its class is kept, the stream entries are read past.
 */
public final class FileStreamInfo implements FileInfoRecord {
}
