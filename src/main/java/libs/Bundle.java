/*
 * A cipher service that passes a BlockCipherCore and fixed settings to CipherSpiBase.
 */
package libs;

public class Bundle extends CipherSpiBase {
    public Bundle() {
        super(new BlockCipherCore(new Bit((byte) 1)), 2, 4, 128, 16);
    }
}
