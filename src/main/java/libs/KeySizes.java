package libs;

/**
 * The key size (and IV size) a cipher takes, in bits, with the lists of other sizes it also
 * allows (null where it allows only these).
 */
public class KeySizes {
    /** The key size in bits. */
    public final int keySize;
    /** The IV size in bits, -1 where it is not known. */
    public final int ivSize;
    /** Other key sizes allowed, or null. */
    public final int[] allowedKeySizes;
    /** Other IV sizes allowed, or null. */
    public final int[] allowedIvSizes;

    public KeySizes(int keySize, int ivSize, int[] allowedKeySizes, int[] allowedIvSizes) {
        this.keySize = keySize;
        this.ivSize = ivSize;
        this.allowedKeySizes = allowedKeySizes;
        this.allowedIvSizes = allowedIvSizes;
    }
}
