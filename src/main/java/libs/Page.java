package libs;

/**
 * An ASN.1 OCTET STRING.
 */
public abstract class Page extends Style {
    /** The octets. */
    public final byte[] string;

    public Page(byte[] octets) {
        if (octets == null) {
            throw new NullPointerException("'string' cannot be null");
        }
        this.string = octets;
    }

    /**
     * An octet string is returned as is, a structure whose primitive form is one gives that form,
     * and an encoding is read. Null gives null; anything else is an error.
     */
    public static Page getInstance(java.lang.Object obj) {
        if (obj == null || obj instanceof Page) {
            return (Page) obj;
        }
        if (obj instanceof Asn1Convertible) {
            Style primitive = ((Asn1Convertible) obj).getStyle();
            if (primitive instanceof Page) {
                return (Page) primitive;
            }
        } else if (obj instanceof byte[]) {
            return getInstance(Style.fromBytes((byte[]) obj));
        }
        throw new IllegalArgumentException("illegal object in getInstance: " + obj.getClass().getName());
    }

    /** Same as {@link #getInstance(java.lang.Object)}. */
    public static Page from(java.lang.Object obj) {
        return getInstance(obj);
    }

    /** Same as {@link #getInstance(java.lang.Object)}. */
    public static Page of(java.lang.Object obj) {
        return getInstance(obj);
    }

    /** Same as {@link #getInstance(java.lang.Object)}. */
    public static Page parse(java.lang.Object obj) {
        return getInstance(obj);
    }

    /** The octets. */
    public byte[] getOctets() {
        return this.string;
    }

    @Override
    public boolean isSameAs(Style o) {
        return o instanceof Page && java.util.Arrays.equals(this.string, ((Page) o).string);
    }

    @Override
    public int hashCode() {
        return java.util.Arrays.hashCode(this.string);
    }

    @Override
    public java.lang.String toString() {
        return "#" + java.util.HexFormat.of().formatHex(this.string);
    }
}
