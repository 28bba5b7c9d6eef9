package libs;

/**
 * The attributes of a remote file as an SFTP listing gives them; type tells what kind of file it
 * is.
 */
public final class FileStat {
    public final Type type;

    public FileStat(Type type) {
        this.type = type;
    }

    /**
     * The kinds of file, with the codes that FileIdentity names.
     */
    public enum Type {
        BLOCK_SPECIAL(1),
        CHAR_SPECIAL(2),
        FIFO_SPECIAL(3),
        SOCKET_SPECIAL(4),
        REGULAR(5),
        DIRECTORY(6),
        SYMLINK(7),
        UNKNOWN(8);

        public final int code;

        Type(int code) {
            this.code = code;
        }
    }
}
