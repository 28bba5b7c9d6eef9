/*
 * Wraps a StreamCodec's sink so that writes and flushes pass through until this wrapper is closed,
 * and gives it its own timeout that forwards to the codec sink's timeout.
 */
package libs;

public final class ForwardingSink implements StreamSink {
    public final ForwardingTimeout timeout;
    public boolean closed;
    public final StreamCodec owner;
    
    public ForwardingSink(final StreamCodec codec) {
        this.owner = codec;
        this.timeout = new ForwardingTimeout(this.owner.sink.getOutput());
    }
    
    @Override
    public final Timeout getOutput() {
        return this.timeout;
    }
    
    /**
     * Closing is idempotent and leaves the codec's sink open; it points the timeout at
     * Timeout.NONE, clears deadline and timeout on the old delegate, and sets the codec's state to
     * 3.
     */
    @Override
    public final void close() {
        if (this.closed) {
            return;
        }
        this.closed = true;
        // detach the timeout from the underlying sink
        final ForwardingTimeout timeout = this.timeout;
        final Timeout delegate = timeout.delegate;
        timeout.delegate = Timeout.NONE;
        delegate.clearDeadline();
        delegate.clearTimeout();
        this.owner.state = 3;
    }
    
    @Override
    public final void flush() {
        if (this.closed) {
            return;
        }
        this.owner.sink.flush();
    }
    
    @Override
    public final void writeAt(final long n, final Buffer2 buffer2) {
        if (this.closed) {
            Assertions.fail("closed");
            return;
        }
        long size = buffer2.size;
        // n must lie between 0 and the buffer's size.
        if (n < 0L || 0L > size || size < n) {
            throw new ArrayIndexOutOfBoundsException();
        }
        this.owner.sink.writeAt(n, buffer2);
    }
}
