package libs;

/**
 * The read or write timeout of an HTTP/2 stream: when it runs out, the stream is reset with
 * CANCEL (8) so that the blocked reader or writer wakes.
 */
public final class StreamTimeout extends AsyncTimeout {
    public final SharedState stream;

    public StreamTimeout(SharedState stream) {
        this.stream = stream;
    }

    @Override
    protected void timedOut() {
        stream.closeLater(8);
    }
}
