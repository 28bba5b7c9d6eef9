package libs;

import org.bouncycastle.crypto.BlockCipher;
import org.bouncycastle.crypto.engines.AESEngine;
import org.bouncycastle.crypto.engines.RC2Engine;

/**
 * A block cipher picked by variant: variant 0 is RC2 (8-byte blocks; a SizedByteBlock key
 * carries its effective bit count), every other variant AES (16-byte blocks, as GCM and
 * Poly1305 need). BouncyCastle's engines do the work.
 */
public class CipherKeySpec extends BcBlockCipherCodec {
    /** Which cipher this is: 0 for RC2, otherwise AES. */
    public final byte variant;

    public CipherKeySpec(byte variant) {
        super(engineFor(variant));
        this.variant = variant;
    }

    /** The flag is kept for the callers; the variant alone picks the cipher. */
    public CipherKeySpec(byte variant, boolean flag) {
        this(variant);
    }

    private static BlockCipher engineFor(byte variant) {
        return variant == 0 ? new RC2Engine() : AESEngine.newInstance();
    }
}
