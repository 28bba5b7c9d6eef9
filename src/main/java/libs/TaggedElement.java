package libs;

/**
 * A context-tagged value written in DER.
 */
public class TaggedElement extends Width {

    public TaggedElement(boolean explicit, int tagNo, Asn1Convertible obj) {
        super(explicit, tagNo, obj);
    }

    /** An explicit tag over the value. */
    public TaggedElement(int tagNo, Asn1Convertible obj) {
        super(true, tagNo, obj);
    }

    @Override
    public boolean isConstructed() {
        return this.explicit || getObject().isConstructed();
    }

    @Override
    public int encodedLength() {
        int length = getObject().encodedLength();
        if (this.explicit) {
            return StreamSizes.prefixLength(this.tagNo) + StreamSizes.varintLength(length) + length;
        }
        // The implicit tag replaces the value's own one-byte tag.
        return StreamSizes.prefixLength(this.tagNo) + length - 1;
    }

    @Override
    public void writeTo(Media out) {
        Style value = getObject();
        if (this.explicit) {
            out.writeTag(0xA0, this.tagNo);
            out.writeLength(value.encodedLength());
            out.writeObject(value);
        } else {
            out.writeTag(value.isConstructed() ? 0xA0 : 0x80, this.tagNo);
            out.writeImplicit(value);
        }
    }
}
