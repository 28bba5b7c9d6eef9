package libs;

/**
 * An attribute type and value, as held in a relative distinguished name.
 */
public final class AttrEntry extends Token {
    public final Asn1ObjectId type;
    public final Asn1Convertible value;

    public AttrEntry(Asn1ObjectId type, Asn1Convertible value) {
        this.type = type;
        this.value = value;
    }

    /**
     * An entry is returned as is; anything else is read as its two-element sequence. Null gives
     * null.
     */
    public static AttrEntry getInstance(java.lang.Object obj) {
        if (obj == null || obj instanceof AttrEntry) {
            return (AttrEntry) obj;
        }
        Layout seq = Layout.getInstance(obj);
        if (seq.size() != 2) {
            throw new IllegalArgumentException("Bad sequence size: " + seq.size());
        }
        return new AttrEntry(Asn1ObjectId.from(seq.getObjectAt(0)), seq.getObjectAt(1));
    }

    @Override
    public Style getStyle() {
        TaggedHolder v = new TaggedHolder((byte) 1);
        v.add(this.type);
        v.add(this.value);
        return new SequenceLayout(v);
    }
}
