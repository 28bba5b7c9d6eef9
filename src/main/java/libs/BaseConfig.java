/*
 * Passes a fresh Errors built with code 17 to the CipherSpiBase constructor.
 */
package libs;

public class BaseConfig extends CipherSpiBase {
    public static final int DEFAULT_FLAGS = 0;
    public BaseConfig() {
        super(new Errors((byte) 17));
    }
}
