/*
 * Wraps outer through BaseWrapper, but close() closes only inner and skips the base class close.
 */
package libs;

public final class ClosableWrapper extends BaseWrapper {
    public final Resource inner;

    public ClosableWrapper(Resource outer, Resource inner) {
        super(outer);
        this.inner = inner;
    }

    @Override
    public final void close() throws java.io.IOException {
        inner.close();
    }
}
