package libs;

/**
 * The Integrated Encryption Scheme over an agreement, a KDF, a MAC and a block cipher; the same
 * engine as {@link EncryptionEngine}.
 */
public class CipherComponents extends EncryptionEngine {

    public CipherComponents(FieldCurve agreement, KeyDerivationFunction kdf, BufferedBuffer mac) {
        super(agreement, kdf, mac);
    }

    public CipherComponents(FieldCurve agreement, KeyDerivationFunction kdf, BufferedBuffer mac, PaddedBufferedCipher cipher) {
        super(agreement, kdf, mac, cipher);
    }
}
