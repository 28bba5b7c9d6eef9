package libs;

import java.io.IOException;
import java.io.InputStream;

/**
 * An octet string read whole from a stream of its contents.
 */
public final class StreamStyle extends Page {
    /** Whether the string came from a constructed (segmented) encoding. */
    public final boolean constructed;

    public StreamStyle(InputStream in, boolean constructed) throws IOException {
        super(in.readAllBytes());
        this.constructed = constructed;
    }

    @Override
    public boolean isConstructed() {
        return false;
    }

    @Override
    public int encodedLength() {
        return 1 + StreamSizes.varintLength(this.string.length) + this.string.length;
    }

    @Override
    public void writeTo(Media out) {
        // Tag 4 is OCTET STRING.
        out.writeBytes(4, this.string);
    }
}
