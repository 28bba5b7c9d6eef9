/*
 * Passes a ValueReader to ScopedReader and adds no behaviour of its own.
 */
package libs;

public final class ContextHolder extends ScopedReader {
	public ContextHolder(ValueReader reader) {
		super(reader);
	}
}
