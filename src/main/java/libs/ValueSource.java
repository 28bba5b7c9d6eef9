/*
 * Single-method source of a long value, read through getValue.
 */
package libs;

public interface ValueSource {
	long getValue();
}
