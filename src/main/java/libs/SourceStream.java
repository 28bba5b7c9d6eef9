package libs;

import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;

/**
 * What an {@link UploadSource} opens: a stream of the content from the requested offset on, and
 * the content's whole length. Closing it closes the stream.
 */
public class SourceStream implements Closeable {

    /** The content from the requested offset on. */
    public final InputStream stream;

    /** The content's whole length in bytes. */
    public final long length;

    public SourceStream(InputStream stream, long length) {
        this.stream = stream;
        this.length = length;
    }

    @Override
    public void close() throws IOException {
        this.stream.close();
    }
}
