/*
 * Configures MultiSignatureSpi with a DigestAlgorithm and a wrapped RsaEngine.
 */
package libs;

public class DefaultConfig5 extends MultiSignatureSpi {
	public DefaultConfig5() {
		super(Defaults.DEFAULT, new DigestAlgorithm(), new Wrapper(new RsaEngine()));
	}
}
