package libs;

/**
 * Base of the library's JCE stream ciphers: the engine, the IV length, and for password-based
 * use the derived key size and digest (-1 when the key is used as it is). The cipher work is
 * that of {@link CipherSpiBase}.
 */
public class BaseServiceLauncher extends CipherSpiBase {
    public BaseServiceLauncher(Object engine, int ivLength, int keySizeInBits, int digest) {
        super(engine, ivLength);
        this.keySizeInBits = keySizeInBits;
        this.digest = digest;
    }
}
