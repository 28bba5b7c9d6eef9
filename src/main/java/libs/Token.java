package libs;

/**
 * Base of the ASN.1 structures built over primitives: each gives its primitive form, and two
 * structures are equal when their primitive forms are.
 */
public abstract class Token implements Asn1Convertible {

    /** The primitive form of this structure. */
    @Override
    public abstract Style getStyle();

    /** Same as {@link #getStyle()}. */
    public final Style toStyle() {
        return getStyle();
    }

    /** Same as {@link #getStyle()}. */
    public final Style resolveStyle() {
        return getStyle();
    }

    /** The DER encoding of the primitive form. */
    public byte[] getEncoded() {
        return getStyle().getEncoded();
    }

    /** The encoding of the primitive form; "DER" and "BER" give the same bytes. */
    public byte[] getEncoded(java.lang.String encoding) throws java.io.IOException {
        return getStyle().getEncoded(encoding);
    }

    /** Same as {@link #getEncoded(java.lang.String)}. */
    public final byte[] encode(java.lang.String encoding) throws java.io.IOException {
        return getEncoded(encoding);
    }

    /** Same as {@link #getEncoded()}. */
    public byte[] toBytes() {
        return getEncoded();
    }

    @Override
    public int hashCode() {
        return getStyle().hashCode();
    }

    @Override
    public boolean equals(java.lang.Object o) {
        if (o == this) {
            return true;
        }
        if (!(o instanceof Asn1Convertible)) {
            return false;
        }
        return getStyle().equals(((Asn1Convertible) o).getStyle());
    }
}
