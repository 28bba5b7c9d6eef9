package libs;

import com.fenbemex.ProgressListener;

import java.io.InputStream;

/**
 * The data of an upload, read from a position mapper from any offset; also makes the request
 * body that sends a stream and reports the bytes sent.
 */
public final class ProgressStream {
    public final PositionMapper source;

    public ProgressStream(PositionMapper source) {
        this.source = source;
    }

    /**
     * {@code source} as a {@link PositionMapper}: the slice at a position is the stream opened
     * there, with the content's length; a failure to open becomes an unchecked one.
     */
    public static PositionMapper mapperOf(UploadSource source) {
        return position -> {
            try {
                SourceStream opened = source.open(position);
                return new StreamSlice(opened.stream, position, opened.length);
            } catch (java.io.IOException e) {
                throw new java.io.UncheckedIOException(e);
            }
        };
    }

    /**
     * The data from {@code offset} on, with its size. The mapper is asked again a few times when it
     * has nothing yet; see {@link StreamFetcher#fetchStream}.
     */
    public final SourceBuffer open(long offset) {
        StreamSlice slice = new StreamFetcher(source).fetchStream(offset);
        return new SourceBuffer(slice.stream, slice.offset, slice.length);
    }

    /**
     * A request body that sends {@code length} bytes of {@code stream} with the media type
     * {@code type} in 8 KiB blocks, telling {@code listener} the bytes sent; the calling thread is
     * the one a cancel interrupts.
     */
    public static ProgressRequestBody newTransfer(HttpMediaType type, InputStream stream, long length, ProgressListener listener) {
        return new ProgressRequestBody(type, length, false, null, 8192, stream, listener, Thread.currentThread());
    }
}
