/*
 * Builds the cipher service from a block engine wrapped in a mode and a buffer, passing 128 to
 * both the mode and the base.
 */
package libs;

public class BlockCipherMac128 extends CipherSpiBase {
    public BlockCipherMac128() {
        super(new BufferedCipher(new BlockCipherMode(new BlockCipherEngine((byte) 0), 128)), 128);
    }
}
