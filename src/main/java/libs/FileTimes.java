package libs;

import java.nio.file.attribute.FileTime;

/**
 * The basic information of a file (MS-FSCC 2.4.7): when it was created, last accessed, last
 * written and last changed, and its attributes.
 */
public final class FileTimes implements AlgorithmInfo {

    public final FileTime creationTime;
    public final FileTime lastAccessTime;
    public final FileTime lastWriteTime;
    public final FileTime changeTime;
    /** The file attributes, see {@link FileAttributeFlag}. */
    public final long attributes;

    public FileTimes(FileTime creationTime, FileTime lastAccessTime, FileTime lastWriteTime, FileTime changeTime, long attributes) {
        this.creationTime = creationTime;
        this.lastAccessTime = lastAccessTime;
        this.lastWriteTime = lastWriteTime;
        this.changeTime = changeTime;
        this.attributes = attributes;
    }
}
