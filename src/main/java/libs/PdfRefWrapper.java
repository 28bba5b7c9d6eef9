package libs;

import java.io.IOException;

/**
 * A reference to an indirect PDF object; {@link #target} is the object once it is known (null
 * while it isn't). Written in place it writes its target, or null.
 */
public final class PdfRefWrapper extends PdfObject {
    /** The object referred to, or null when not resolved. */
    public PdfObject target;
    /** The number and generation referred to. */
    public final ObjectRef key;

    public PdfRefWrapper(ObjectRef key, PdfObject target) {
        this.key = key;
        this.target = target;
    }

    @Override
    public Object accept(PdfWriter writer) throws IOException {
        if (target != null) {
            return target.accept(writer);
        }
        writer.writer.write(CosNull.NULL_BYTES);
        return null;
    }

    @Override
    public String toString() {
        return "COSObject{" + key + "}";
    }
}
