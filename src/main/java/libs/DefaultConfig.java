/*
 * Passes three fixed component instances to the MultiSignatureSpi superclass constructor.
 */
package libs;

public class DefaultConfig extends MultiSignatureSpi {
	public DefaultConfig() {
		super(new Sha224Hash(), new Dispatcher((byte) 10), new KeyTypeHolder((byte) 4));
	}
}
