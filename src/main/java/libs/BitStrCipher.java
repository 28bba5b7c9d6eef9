/*
 * Configures the PBE key factory base with the Bit and Str algorithm entries.
 */
package libs;

public class BitStrCipher extends PbeKeyFactoryBase {
    public BitStrCipher() {
        super(new CryptoProvider(), PbeAlgorithmSet.Bit, PbeAlgorithmSet.Str);
    }
}
