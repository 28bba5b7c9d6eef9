/*
 * Passes an Errors object built from byte 19 to its base.
 */
package libs;

public class Codec4 extends CipherSpiBase {
    public static final int NONE = 0;

    public Codec4() {
        super(new Errors((byte) 19));
    }
}
