package libs;

/**
 * An ASN.1 BOOLEAN: DER writes true as the content byte 0xFF and false as 0x00.
 */
public final class Dao extends Style {
    public static final Dao TRUE = new Dao(true);
    public static final Dao FALSE = new Dao(false);

    public final boolean value;

    private Dao(boolean value) {
        this.value = value;
    }

    /**
     * A boolean value from a Boolean, a boolean structure (or the primitive the parser keeps it as)
     * or its encoding; null gives null and anything else is an error.
     */
    public static Dao of(java.lang.Object obj) {
        if (obj == null || obj instanceof Dao) {
            return (Dao) obj;
        }
        if (obj instanceof Boolean) {
            return ((Boolean) obj).booleanValue() ? TRUE : FALSE;
        }
        if (obj instanceof Asn1Convertible) {
            Style primitive = ((Asn1Convertible) obj).getStyle();
            if (primitive instanceof Dao) {
                return (Dao) primitive;
            }
            // The parser keeps a BOOLEAN (tag 1) as a plain primitive; one content byte, 0 false.
            if (primitive instanceof Path.Primitive && ((Path.Primitive) primitive).tagNo == 1
                    && ((Path.Primitive) primitive).contents.length == 1) {
                return ((Path.Primitive) primitive).contents[0] != 0 ? TRUE : FALSE;
            }
        } else if (obj instanceof byte[]) {
            return of(Style.fromBytes((byte[]) obj));
        }
        throw new IllegalArgumentException("illegal object in getInstance: " + obj.getClass().getName());
    }

    public boolean isTrue() {
        return value;
    }

    @Override
    public boolean isConstructed() {
        return false;
    }

    @Override
    public boolean isSameAs(Style other) {
        return other instanceof Dao && ((Dao) other).value == value;
    }

    @Override
    public int encodedLength() {
        // Tag, length and one content byte.
        return 3;
    }

    @Override
    public void writeTo(Media out) {
        out.write(1, new byte[]{value ? (byte) 0xFF : 0});
    }

    @Override
    public int hashCode() {
        return value ? 1 : 0;
    }

    @Override
    public java.lang.String toString() {
        return value ? "TRUE" : "FALSE";
    }
}
