/*
 * Builds a cipher SPI by wrapping a CipherEngine in a ModeCipher and then a BufferedCipher, both
 * given 128.
 */
package libs;

public class Block128Cipher extends CipherSpiBase {

    public Block128Cipher() {
        super(new BufferedCipher(new ModeCipher(new CipherEngine((byte) 0), 128)), 128);
    }
}
