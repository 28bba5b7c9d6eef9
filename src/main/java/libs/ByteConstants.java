/*
 * Holds a single shared six-byte array constant for use across the package.
 */
package libs;

public interface ByteConstants {
	public static final byte[] data = new byte[] { 118, 111, 114, 98, 105, 115 };
}
