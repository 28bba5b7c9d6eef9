package libs;

/**
 * The Whirlpool digest (512-bit output, 64-byte blocks).
 */
public class BlockCipherImpl extends BcSizedDigest {

    public BlockCipherImpl() {
        super(new org.bouncycastle.crypto.digests.WhirlpoolDigest());
    }

    /** Same as {@link Serializer#combine(int, int)}: value modulo modulus, never negative. */
    public static int combine(int value, int modulus) {
        return Serializer.combine(value, modulus);
    }
}
