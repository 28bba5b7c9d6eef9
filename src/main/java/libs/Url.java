package libs;

import java.math.BigInteger;

/**
 * An ASN.1 INTEGER, kept as its two's-complement content bytes.
 */
public class Url extends Style {
    public final byte[] bytes;

    public Url(long value) {
        this.bytes = BigInteger.valueOf(value).toByteArray();
    }

    public Url(BigInteger value) {
        this.bytes = value.toByteArray();
    }

    /** The content bytes as read; they must not be empty. */
    public Url(byte[] bytes) {
        if (bytes.length == 0) {
            throw new IllegalArgumentException("malformed integer");
        }
        this.bytes = bytes.clone();
    }

    /**
     * An integer is returned as is, a structure whose primitive form is an integer gives that
     * form, and an encoding is read. Null gives null; anything else is an error.
     */
    public static Url getInstance(java.lang.Object obj) {
        if (obj == null || obj instanceof Url) {
            return (Url) obj;
        }
        if (obj instanceof Asn1Convertible) {
            Style primitive = ((Asn1Convertible) obj).getStyle();
            if (primitive instanceof Url) {
                return (Url) primitive;
            }
        } else if (obj instanceof byte[]) {
            return getInstance(Style.fromBytes((byte[]) obj));
        }
        throw new IllegalArgumentException("illegal object in getInstance: " + obj.getClass().getName());
    }

    /** Same as {@link #getInstance(java.lang.Object)}. */
    public static Url from(java.lang.Object obj) {
        return getInstance(obj);
    }

    /** The integer under a context tag: the tag's own value, or its contents when implicit. */
    public static Url getTagged(Width tagged, boolean explicit) {
        Style value = tagged.getObject();
        if (explicit || value instanceof Url) {
            return getInstance(value);
        }
        return new Url(Page.getInstance(value).getOctets());
    }

    /** The value, with its sign. */
    public BigInteger getValue() {
        return new BigInteger(this.bytes);
    }

    /** Same as {@link #getValue()}. */
    public BigInteger value() {
        return getValue();
    }

    /** The content bytes read as an unsigned number. */
    public BigInteger getPositiveValue() {
        return new BigInteger(1, this.bytes);
    }

    @Override
    public boolean isConstructed() {
        return false;
    }

    @Override
    public int encodedLength() {
        return 1 + StreamSizes.varintLength(this.bytes.length) + this.bytes.length;
    }

    @Override
    public void writeTo(Media out) {
        // Tag 2 is INTEGER.
        out.writeBytes(2, this.bytes);
    }

    @Override
    public boolean isSameAs(Style o) {
        return o instanceof Url && java.util.Arrays.equals(this.bytes, ((Url) o).bytes);
    }

    @Override
    public int hashCode() {
        return java.util.Arrays.hashCode(this.bytes);
    }

    @Override
    public java.lang.String toString() {
        return getValue().toString();
    }
}
