/*
 * Passes the ValueReader to ScopedReader and adds no behavior of its own.
 */
package libs;

public final class WriterWrapper extends ScopedReader {
    public WriterWrapper(ValueReader valueReader) {
        super(valueReader);
    }
}
