/*
 * Mutable holder pairing an int count with a long length.
 */
package libs;

public final class SizedValue {
	public int count;
	public long length;
}
