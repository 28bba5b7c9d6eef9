package libs;

import java.util.Enumeration;

public final class BerTaggedElement extends TaggedElement {
    public BerTaggedElement(boolean direct, int tag, Asn1Convertible value) {
        super(direct, tag, value);
    }

    @Override
    public boolean isConstructed() {
        // A direct element is always constructed; otherwise the answer comes from the inner value.
        if (explicit) {
            return true;
        } else {
            return getObject().isConstructed();
        }
    }

    @Override
    public int encodedLength() {
        int overall = getObject().encodedLength();

        if (explicit) {
            return StreamSizes.prefixLength(tagNo) + StreamSizes.varintLength(overall) + overall;
        } else {
            overall--;

            return StreamSizes.prefixLength(tagNo) + overall;
        }
    }

    @Override
    public void writeTo(Media out) {
        // 160 is 0xA0, the context-specific constructed tag class. The following 0x80 marks
        // indefinite length, closed by the two zero end-of-contents bytes.
        out.writeTag(160, tagNo);

        out.write(0x80);

        // Direct mode writes the inner value whole. Otherwise only its parts are written,
        // without the inner value's own header.
        Style value = getObject();
        if (explicit)
            out.writeObject(value);
        else {
            Enumeration en;
            // An octet string is written as its single primitive part; sequences and sets give
            // their elements.
            if (value instanceof Page) {
                java.util.Vector single = new java.util.Vector();
                single.addElement(value);
                en = single.elements();
            } else if (value instanceof Layout) {
                Layout g = (Layout) value;
                en = g.getObjects();
            } else if (value instanceof Attr) {
                Attr attribute = (Attr) value;
                en = attribute.elements.elements();
            } else {
                // Any other inner type fails here, after the tag and the length byte have already
                // been written.
                throw new IllegalStateException("not implemented: " + value.getClass().getName());
            }
            while (en.hasMoreElements()) {
                Asn1Convertible n = (Asn1Convertible) (en.nextElement());
                out.writeObject(n);
            }
        }
        out.write(0);
        out.write(0);
    }
}
