package libs;

/**
 * Builds an IES cipher from one fixed component set.
 */
public class CipherConfig extends CompositeCipherBase {
	public CipherConfig() {
		super(new CipherComponents(new KeySettings((byte) 6, false), new Dispatcher(new Digest(), (byte) 16),
				new BufferedBuffer(new Digest()), new PaddedBufferedCipher(new Cipher90Base())));
	}

}
