/*
 * Keeps a cloned copy of the bytes, a count and a volatile closed flag.
 */
package libs;

public final class ByteSnapshot {
	public volatile boolean closed;
	public final byte[]  data;
	public final int     count;

	public ByteSnapshot(int count, byte[] bytes) {
		this.data = bytes.clone();
		this.count = count;
	}
}
