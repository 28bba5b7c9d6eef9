/*
 * Multi-signature provider preconfigured with an AdvProcessor, a Dispatcher built with 10 and a
 * KeyTypeHolder built with 3.
 */
package libs;

public class DefaultSetup extends MultiSignatureSpi {
    public DefaultSetup() {
        super(new AdvProcessor(), new Dispatcher((byte) 10), new KeyTypeHolder((byte) 3));
    }
}
