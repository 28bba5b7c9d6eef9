package libs;

import java.io.IOException;
import java.io.OutputStream;

/**
 * Writes to the end of a {@link Resource} as an output stream. Kind 8 is the output of one stage
 * of a filter chain; closing the stream leaves the resource open for the next stage to read.
 */
public final class SinkAdapter extends OutputStream {
    /** The resource written to. */
    public final Resource target;
    public final byte kind;

    public SinkAdapter(Resource target, byte kind) {
        this.target = target;
        this.kind = kind;
    }

    @Override
    public void write(int b) throws IOException {
        target.write(new byte[] {(byte) b}, 0, 1);
    }

    @Override
    public void write(byte[] b, int off, int len) throws IOException {
        target.write(b, off, len);
    }
}
