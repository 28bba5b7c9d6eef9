package libs;

/**
 * What an SMB query tells of a file: its time, size and attributes.
 */
public interface SmbFileInfo {

    /** The last-write time in milliseconds since 1970, 0 when the answer lacks it. */
    long getTime();

    /** The file's size in bytes. */
    long getSize();

    /** The file's SMB attribute bits. */
    int getAttributes();
}
