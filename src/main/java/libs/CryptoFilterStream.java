/*
 * A CipherStream set up with a fresh CipherCore and a fixed second argument of 8.
 */
package libs;

public class CryptoFilterStream extends CipherStream {
	public CryptoFilterStream() {
		super(new CipherCore(new TaggedHolder((byte) 0)), 8);
	}
}
