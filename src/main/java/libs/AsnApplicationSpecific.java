package libs;

/**
 * An ASN.1 value of the application class: its tag number, whether its encoding is constructed,
 * and its contents octets (for a constructed one, the encodings of the values it holds, in order).
 */
public final class AsnApplicationSpecific extends Style {
    public final int tagNo;
    public final boolean constructed;
    public final byte[] contents;

    public AsnApplicationSpecific(int tagNo, boolean constructed, byte[] contents) {
        this.tagNo = tagNo;
        this.constructed = constructed;
        this.contents = contents;
    }

    @Override
    public boolean isSameAs(Style other) {
        if (!(other instanceof AsnApplicationSpecific)) {
            return false;
        }
        AsnApplicationSpecific that = (AsnApplicationSpecific) other;
        return that.tagNo == this.tagNo && that.constructed == this.constructed
                && java.util.Arrays.equals(that.contents, this.contents);
    }

    @Override
    public boolean isConstructed() {
        return this.constructed;
    }

    @Override
    public int encodedLength() {
        return StreamSizes.prefixLength(this.tagNo) + StreamSizes.varintLength(this.contents.length) + this.contents.length;
    }

    /** Writes the tag with the application class bit (0x40), and 0x20 when constructed. */
    @Override
    public void writeTo(Media out) {
        out.writeTag(this.constructed ? 0x60 : 0x40, this.tagNo);
        out.writeLength(this.contents.length);
        out.write(this.contents, 0, this.contents.length);
    }

    @Override
    public int hashCode() {
        return (this.constructed ? 1 : 0) ^ this.tagNo ^ java.util.Arrays.hashCode(this.contents);
    }
}
