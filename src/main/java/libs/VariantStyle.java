package libs;

import java.io.IOException;
import java.io.InputStream;

/**
 * An octet string read whole from a stream of its contents, remembering the length limit it was
 * read under (-1 for none).
 */
public final class VariantStyle extends Page {
    public final boolean constructed;
    public final byte kind;
    /** The most bytes the contents may take, or -1 for no limit. */
    public int limit;

    public VariantStyle(InputStream in, boolean constructed, byte kind) throws IOException {
        super(in.readAllBytes());
        this.constructed = constructed;
        this.kind = kind;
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
        out.writeBytes(4, this.string);
    }
}
