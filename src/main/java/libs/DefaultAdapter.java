/*
 * Cipher SPI backed by a CipherImpl constructed with kind 0.
 */
package libs;

/** @noinspection unused*/
public class DefaultAdapter extends CipherSpiBase {
    public DefaultAdapter() {
        super(new CipherImpl((byte) 0));
    }
}
