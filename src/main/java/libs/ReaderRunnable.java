package libs;

/**
 * Same as {@link ConnectionReader}.
 */
public final class ReaderRunnable extends ConnectionReader {

    public ReaderRunnable(MultiplexedConnection connection, FrameReader frameReader) {
        super(connection, frameReader);
    }
}
