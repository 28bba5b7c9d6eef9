package libs;

/**
 * A value under a context-specific tag [tagNumber]. When raw (explicit tagging) the inner value
 * is written whole, with its own tag and length; otherwise (implicit) only its content octets.
 */
public final class Asn1TaggedObject extends Asn1TypedValue {
    public final int tagNumber;
    public final boolean raw;
    public final Asn1TypedValue inner;
    /** The content octets; null until encoded. */
    public byte[] encoded;

    public Asn1TaggedObject(int tagNumber, boolean raw, Asn1TypedValue inner) {
        super(Asn1TagType.TAGGED);
        this.tagNumber = tagNumber;
        this.raw = raw;
        this.inner = inner;
    }

    @Override
    public java.lang.Object getValue() {
        return inner;
    }

    /** The identifier byte: context class, constructed when explicit or when the inner value is. */
    public int identifier() {
        boolean constructed = raw || inner.level.isConstructed();
        return 0x80 | (constructed ? 0x20 : 0) | (tagNumber & 0x1F);
    }
}
