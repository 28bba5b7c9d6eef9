/*
 * A message type holding ByteHolder arrays with capacity and size counters, and no behaviour.
 */
package libs;

public final class RecordBuffer extends AbstractSftpMessage {
	public int capacity;
	public int size;
	public ByteHolder[] entries;
	public ByteHolder[] pending;

	public RecordBuffer() {
	}
}
