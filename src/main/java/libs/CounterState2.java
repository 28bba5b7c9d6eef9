/*
 * Subclass of AbstractSftpMessage holding one mutable int count.
 */
package libs;

public final class CounterState2 extends AbstractSftpMessage {
	public int count;
}
