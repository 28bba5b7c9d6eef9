package libs;

/**
 * The flags of an SFTP open request (SSH_FXF_*), each with its bit in the request.
 */
public enum OpenMode {
    READ(0x01),
    WRITE(0x02),
    APPEND(0x04),
    CREAT(0x08),
    TRUNC(0x10),
    EXCL(0x20);

    /** The bit of the flag in the open request. */
    public final int mask;

    OpenMode(int mask) {
        this.mask = mask;
    }

    /** The bits of the flags, or-ed together. */
    public static int toMask(java.util.Set<OpenMode> modes) {
        int mask = 0;
        for (OpenMode mode : modes) {
            mask |= mode.mask;
        }
        return mask;
    }
}
