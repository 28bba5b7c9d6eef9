package libs;

/**
 * An output and an input stream with the resource they were opened on (a descriptor or a
 * connection), closed together by ActionRunnable kind 24: output first, then input, then the
 * resource. Any of them may be null.
 */
public final class StreamTriple {
    public final AutoCloseable output;
    public final AutoCloseable input;
    public final AutoCloseable resource;

    public StreamTriple(AutoCloseable output, AutoCloseable input, AutoCloseable resource) {
        this.output = output;
        this.input = input;
        this.resource = resource;
    }
}
