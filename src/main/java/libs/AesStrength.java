package libs;

/**
 * The key strength of WinZip AES encryption, as stored in the entry's extra field: 1 is
 * AES-128, 2 AES-192 and 3 AES-256.
 */
public enum AesStrength {
    AES_128(1, 128),
    AES_192(2, 192),
    AES_256(3, 256);

    public final int code;
    public final int keyBits;

    AesStrength(int code, int keyBits) {
        this.code = code;
        this.keyBits = keyBits;
    }
}
