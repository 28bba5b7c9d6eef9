/*
 * Builds a CipherWrapperBase around the given engine: a LengthEncoder over KeySettings, a
 * Dispatcher, a BufferedBuffer and a PaddedBufferedCipher. The second constructor also passes mac.
 */
package libs;

public class EncryptingWrapper extends CipherWrapperBase {
	public EncryptingWrapper(SymmetricBlockCipher engine) {
		super(new LengthEncoder(new KeySettings((byte) 23, false), new Dispatcher(new Digest(), (byte) 16),
				new BufferedBuffer(new Digest()), new PaddedBufferedCipher(engine)));
	}
	public EncryptingWrapper(SymmetricBlockCipher engine, int mac) {
		super(new LengthEncoder(new KeySettings((byte) 23, false), new Dispatcher(new Digest(), (byte) 16),
				new BufferedBuffer(new Digest()), new PaddedBufferedCipher(engine)), mac);
	}

}
