/*
 * Cipher SPI built on an Rc5Engine created with code 3, prefix 12 and no type.
 */
package libs;

public class DefaultStreamConfig extends CipherSpiBase {
    public DefaultStreamConfig() {
        super(createCell());
    }

    private static Rc5Engine createCell() {
        Rc5Engine cell = new Rc5Engine((byte) 3);
        cell.prefix = 12;
        cell.type = null;
        return cell;
    }
}
