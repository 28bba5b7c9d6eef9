package libs;

import org.bouncycastle.crypto.modes.OFBBlockCipher;

/**
 * Output feedback (OFB) mode over a block cipher, with a feedback size of bitBlockSize bits;
 * BouncyCastle's OFB does the chaining over the library's cipher.
 */
public class BlockCipherMode extends BcBlockCipherCodec {
    public final SymmetricBlockCipher cipher;

    public BlockCipherMode(SymmetricBlockCipher cipher, int bitBlockSize) {
        super(new OFBBlockCipher(new BcBlockCipherBridge(cipher), bitBlockSize));
        this.cipher = cipher;
    }
}
