package libs;

import java.util.HashMap;
import java.util.Map;

/**
 * The attributes of a remote file as an SFTP request carries them: which are present (flags),
 * size, owner, permissions, times and extensions. Also names the attribute bits an SMB server
 * reports for a file.
 */
public final class FileAttributes {
    /** SFTP attribute flags: which fields are present. */
    public static final int SIZE = 0x01, UIDGID = 0x02, PERMISSIONS = 0x04, ACMODTIME = 0x08, EXTENDED = 0x80000000;

    /** SMB file attribute bits. */
    public static final long FILE_ATTRIBUTE_READONLY = 0x1L, FILE_ATTRIBUTE_HIDDEN = 0x2L, FILE_ATTRIBUTE_SYSTEM = 0x4L,
            FILE_ATTRIBUTE_DIRECTORY = 0x10L, FILE_ATTRIBUTE_ARCHIVE = 0x20L, FILE_ATTRIBUTE_NORMAL = 0x80L,
            FILE_ATTRIBUTE_TEMPORARY = 0x100L, FILE_ATTRIBUTE_SPARSE_FILE = 0x200L, FILE_ATTRIBUTE_REPARSE_POINT = 0x400L,
            FILE_ATTRIBUTE_COMPRESSED = 0x800L, FILE_ATTRIBUTE_OFFLINE = 0x1000L, FILE_ATTRIBUTE_NOT_CONTENT_INDEXED = 0x2000L,
            FILE_ATTRIBUTE_ENCRYPTED = 0x4000L;

    /** No attributes. */
    public static final FileAttributes DEFAULT = new FileAttributes(0, 0L, 0, 0, new PermissionBits(0), 0L, 0L, new HashMap());

    public final int flags;
    public final long size;
    public final int uid;
    public final int gid;
    public final PermissionBits permissions;
    /** Access and modification times, in seconds. */
    public final long atime;
    public final long mtime;
    public final Map extensions;

    public FileAttributes(int flags, long size, int uid, int gid, PermissionBits permissions, long atime, long mtime, Map extensions) {
        this.flags = flags;
        this.size = size;
        this.uid = uid;
        this.gid = gid;
        this.permissions = permissions;
        this.atime = atime;
        this.mtime = mtime;
        this.extensions = extensions;
    }

    /** Whether the flag's fields are present. */
    public boolean has(int flag) {
        return (flags & flag) != 0;
    }
}
