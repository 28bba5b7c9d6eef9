/*
 * Hands an AesEngine inside BlockCipherCore to CipherSpiBase with fixed settings.
 */
package libs;

public class KeyedCipherWrapper extends CipherSpiBase {
    public KeyedCipherWrapper() {
        super(new BlockCipherCore(new AesEngine()), 2, 1, 256, 16);
    }
}
