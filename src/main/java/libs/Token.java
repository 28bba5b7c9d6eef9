package libs;

/**
 * Base of the ASN.1 structures built over primitives: each gives its primitive form, and two
 * structures are equal when their primitive forms are.
 */
public abstract class Token implements Init {

    /** The primitive form of this structure. */
    @Override
    public abstract Style getStyle();

    /** Same as {@link #getStyle()}. */
    public final Style toStyle() {
        return getStyle();
    }

    /** The DER encoding of the primitive form. */
    public byte[] toBytes() {
        return Media.encode(this);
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
        if (!(o instanceof Init)) {
            return false;
        }
        return getStyle().equals(((Init) o).getStyle());
    }
}
