/*
 * CipherSpiBase over GostCipherEngine wrapped in RekeyingStreamCipher and BufferedCipher, with 64.
 */
package libs;

public class PaddedBlockEngine64 extends CipherSpiBase {
    public PaddedBlockEngine64() {
        super(new BufferedCipher(new RekeyingStreamCipher(new GostCipherEngine())), 64);
    }
}
