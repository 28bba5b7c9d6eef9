/*
 * Cipher preset passing a BlockCipherCore and fixed numbers to CipherSpiBase.
 */
package libs;

public class Intent extends CipherSpiBase{

    public Intent() {
        super(new BlockCipherCore(new Bit((byte) 1)), 2, 1, 256, 16);
    }
}
