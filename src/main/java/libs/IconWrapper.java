package libs;

import java.io.IOException;

/**
 * Adds no behaviour; hands the object straight to Icon.
 */
public class IconWrapper extends Icon {

    public IconWrapper(Object object) {
        super(object);
    }

    /** Hands the value to the wrapped Icon to write. */
    @Override
    public void write(Asn1TypedValue value, DerWriter writer) throws IOException {
        ((Icon) store).write(value, writer);
    }

    /** Hands the content octets to the wrapped Icon to read. */
    @Override
    public Asn1TypedValue decode(Asn1TagType level, byte[] content) {
        return ((Icon) store).decode(level, content);
    }

    /** The length the wrapped Icon counts for the value. */
    @Override
    public int read(Asn1TypedValue value) throws IOException {
        return ((Icon) store).read(value);
    }

}
