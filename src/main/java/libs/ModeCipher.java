package libs;

import org.bouncycastle.crypto.modes.CFBBlockCipher;

/**
 * Cipher feedback (CFB) mode over a block cipher, with a feedback size of bitBlockSize bits;
 * BouncyCastle's CFB does the chaining over the library's cipher.
 */
public class ModeCipher extends BcBlockCipherCodec {
    public final SymmetricBlockCipher cipher;

    public ModeCipher(SymmetricBlockCipher cipher, int bitBlockSize) {
        super(CFBBlockCipher.newInstance(new BcBlockCipherBridge(cipher), bitBlockSize));
        this.cipher = cipher;
    }
}
