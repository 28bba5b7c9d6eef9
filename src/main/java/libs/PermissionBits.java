package libs;

/** The permission bits of a file's mode (the low 12 bits: set-id, sticky, rwx of user, group, others). */
public final class PermissionBits {
    public final int mask;

    /**
     * The kind of file the type bits of the mode give, as a {@link FileStat.Type} code: 6 for a
     * directory, 7 for a link, 5 for a regular file, 8 when the mode has no type bits.
     */
    public final int type;

    public PermissionBits(int mode) {
        this.mask = mode & 07777;
        this.type = typeCode(mode);
    }

    /** The {@link FileStat.Type} code of the type bits (S_IFMT) of a mode. */
    public static int typeCode(int mode) {
        switch (mode & 0170000) {
            case 0140000:
                return 4;
            case 0120000:
                return 7;
            case 0100000:
                return 5;
            case 0060000:
                return 1;
            case 0040000:
                return 6;
            case 0020000:
                return 2;
            case 0010000:
                return 3;
            default:
                return 8;
        }
    }

    /** Whether all bits of the permission are set. */
    public boolean has(FilePermission permission) {
        return (mask & permission.bits) == permission.bits;
    }
}
