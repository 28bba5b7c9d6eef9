package libs;

/**
 * The ciphers of the SMB 3.x encryption capabilities context (MS-SMB2 2.2.3.1.2).
 */
public enum EncryptionCipher implements ValueSource {
    AES_128_CCM(0x0001L),
    AES_128_GCM(0x0002L),
    AES_256_CCM(0x0003L),
    AES_256_GCM(0x0004L);

    /** The bits of the flag. */
    public final long value;

    EncryptionCipher(long value) {
        this.value = value;
    }

    @Override
    public long getValue() {
        return this.value;
    }
}
