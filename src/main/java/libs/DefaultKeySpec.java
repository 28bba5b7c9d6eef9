/*
 * Cipher provider that wraps a kind-0 CipherEngine in a BlockCipherCore and passes 16 to the base.
 */
package libs;

public class DefaultKeySpec extends CipherSpiBase {
	public DefaultKeySpec() {
		super(new BlockCipherCore(new CipherEngine((byte) 0)), 16);
	}
}
