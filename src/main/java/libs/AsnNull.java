package libs;

/**
 * The ASN.1 NULL value; there is one instance.
 */
public final class AsnNull extends Style {
    public static final AsnNull INSTANCE = new AsnNull();

    private AsnNull() {
    }

    @Override
    public boolean isConstructed() {
        return false;
    }

    @Override
    public int encodedLength() {
        return 2;
    }

    @Override
    public void writeTo(Media out) {
        // Tag 5 with no content.
        out.writeBytes(5, new byte[0]);
    }

    @Override
    public boolean isSameAs(Style o) {
        return o instanceof AsnNull;
    }

    @Override
    public int hashCode() {
        return -1;
    }

    @Override
    public java.lang.String toString() {
        return "NULL";
    }
}
