package libs;

/**
 * The base of a response body source of a {@link StreamCodec}: reads from the codec's source
 * under its own timeout and marks the exchange complete (state 6) once the body ends.
 */
public abstract class BaseSource implements RandomAccessSource {
    public final StreamCodec codec;
    public final ForwardingTimeout timeout;
    public boolean closed;

    public BaseSource(StreamCodec codec) {
        this.codec = codec;
        this.timeout = new ForwardingTimeout(codec.source.getMetadata());
    }

    @Override
    public Timeout getMetadata() {
        return timeout;
    }

    /** Reads up to n bytes of the body into the buffer; -1 at its end. */
    public long read(long n, Buffer2 buffer) {
        try {
            return codec.source.transferTo(n, buffer);
        } catch (RuntimeException e) {
            codec.connection.noNewStreams = true;
            complete();
            throw e;
        }
    }

    @Override
    public long transferTo(long n, Buffer2 buffer) {
        return read(n, buffer);
    }

    /** Ends the body: the codec's timeout is detached and the exchange goes to state 6. */
    public final void complete() {
        if (codec.state == 6) {
            return;
        }
        if (codec.state != 5) {
            throw new IllegalStateException("state: " + codec.state);
        }
        Timeout delegate = timeout.delegate;
        timeout.delegate = Timeout.NONE;
        delegate.clearDeadline();
        delegate.clearTimeout();
        codec.state = 6;
    }
}
