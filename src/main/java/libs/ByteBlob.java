/*
 * A final ByteArrayBase subtype that passes the given array straight to the superclass
 * constructor.
 */
package libs;

public final class ByteBlob extends ByteArrayBase {
	public ByteBlob(byte[] data) {
		super(data);
	}
}
