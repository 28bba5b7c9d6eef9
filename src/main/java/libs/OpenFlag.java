package libs;

/** How an SFTP open request opens a file (the pflags of the request). */
public enum OpenFlag {
    READ(0x01),
    WRITE(0x02),
    APPEND(0x04),
    CREAT(0x08),
    TRUNC(0x10),
    EXCL(0x20);

    public final int bits;

    OpenFlag(int bits) {
        this.bits = bits;
    }
}
