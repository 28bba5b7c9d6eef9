package libs;

/**
 * Cipher block chaining over a block cipher, as {@link BlockCipherCore}.
 */
public class CipherCore extends BlockCipherCore {

    public CipherCore(SymmetricBlockCipher cipher) {
        super(cipher);
    }
}
