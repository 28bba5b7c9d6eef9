/*
 * CipherSpiBase preset with an Errors instance built from the byte 1.
 */
package libs;

public class DefaultOptions extends CipherSpiBase {
    public static final int DEFAULT_VALUE = 0;

    public DefaultOptions() {
        super(new Errors((byte) 1));
    }
}
