package libs;

import java.io.ByteArrayOutputStream;

/**
 * An ASN.1 value in its primitive form, which knows how to encode itself. Subclasses are the
 * ASN.1 types (integers, strings, object ids, sequences, tagged values ...). Two values are equal
 * when {@link #isSameAs(Style)} says so.
 */
public abstract class Style implements Asn1Convertible {
    /** True when this value and {@code other} are the same ASN.1 value. */
    public abstract boolean isSameAs(Style other);

    /** True for constructed encodings (sequences, sets, explicit tags). */
    public abstract boolean isConstructed();

    /** The length of the whole encoding (tag, length and contents) in bytes. */
    public abstract int encodedLength();

    /** Writes the encoding of this value to {@code out}. */
    public abstract void writeTo(Media out);

    @Override
    public abstract int hashCode();

    @Override
    public boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        return other instanceof Asn1Convertible && isSameAs(((Asn1Convertible) other).getStyle());
    }

    /** This value itself. */
    @Override
    public Style getStyle() {
        return this;
    }

    /** The encoding of this value. */
    public byte[] getEncoded() {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        writeTo(new Media(bytes));
        return bytes.toByteArray();
    }

    /** The encoding of this value; "DER" and "BER" give the same bytes here. */
    public byte[] getEncoded(String encoding) {
        return getEncoded();
    }

    /**
     * Reads the one ASN.1 value {@code data} holds.
     *
     * @throws IllegalArgumentException when bytes follow the value
     */
    public static Style fromBytes(byte[] data) {
        DerEnumeration values = new DerEnumeration(data);
        Style first = (Style) values.nextElement();
        if (values.hasMoreElements()) {
            throw new IllegalArgumentException("extra data after the ASN.1 value");
        }
        return first;
    }

    public static Style parse(byte[] data) { return fromBytes(data); }
}
