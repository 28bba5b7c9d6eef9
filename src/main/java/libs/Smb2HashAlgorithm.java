package libs;

/**
 * The hash algorithms of the SMB 3.1.1 pre-authentication integrity context (MS-SMB2 2.2.3.1.1).
 */
public enum Smb2HashAlgorithm implements ValueSource {
    SHA_512(0x0001L);

    /** The bits of the flag. */
    public final long value;

    Smb2HashAlgorithm(long value) {
        this.value = value;
    }

    @Override
    public long getValue() {
        return this.value;
    }
}
