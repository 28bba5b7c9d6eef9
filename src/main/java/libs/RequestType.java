package libs;

/**
 * The SFTP request packets (SSH_FXP_*), each with its packet type byte.
 */
public enum RequestType {
    OPEN(3),
    CLOSE(4),
    READ(5),
    WRITE(6),
    LSTAT(7),
    FSTAT(8),
    SETSTAT(9),
    FSETSTAT(10),
    OPENDIR(11),
    READDIR(12),
    REMOVE(13),
    MKDIR(14),
    RMDIR(15),
    REALPATH(16),
    STAT(17),
    RENAME(18),
    READLINK(19),
    SYMLINK(20),
    EXTENDED(200);

    /** The packet type byte. */
    public final int code;

    RequestType(int code) {
        this.code = code;
    }
}
