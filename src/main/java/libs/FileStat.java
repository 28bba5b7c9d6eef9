package libs;

/**
 * The attributes of a remote file as an SFTP listing gives them; type tells what kind of file it
 * is.
 */
public final class FileStat {
    public final Type type;

    /** All the attributes the listing gave, or null when only the type is known. */
    public final FileAttributes attributes;

    public FileStat(Type type) {
        this.type = type;
        this.attributes = null;
    }

    /** The attributes of a listing entry; the type comes from the type bits of its mode. */
    public FileStat(FileAttributes attributes) {
        this.type = Type.of(attributes.permissions.type);
        this.attributes = attributes;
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

        /** The type with the code; UNKNOWN for a code no type has. */
        public static Type of(int code) {
            for (Type type : values()) {
                if (type.code == code) {
                    return type;
                }
            }
            return UNKNOWN;
        }
    }
}
