package libs;

/**
 * An ASN.1 value ({@link Style}) under the names its string types use: {@link #isEqualTo},
 * {@link #isEmpty} (a constructed encoding), {@link #encodedSize} and {@link #writeTo(ValueEncoder)}.
 * The names of Style hand on to them.
 */
public abstract class EncodableValue extends Style {

    /** True when this value and other are the same ASN.1 value. */
    public abstract boolean isEqualTo(EncodableValue other);

    /** True for a constructed encoding; the string types are primitive and answer false. */
    public abstract boolean isEmpty();

    /** The length of the whole encoding (tag, length and contents) in bytes. */
    public abstract int encodedSize();

    /** Writes the encoding of this value to writer. */
    public abstract void writeTo(ValueEncoder writer);

    @Override
    public final boolean isSameAs(Style other) {
        return other instanceof EncodableValue && isEqualTo((EncodableValue) other);
    }

    @Override
    public final boolean isConstructed() {
        return isEmpty();
    }

    @Override
    public final int encodedLength() {
        return encodedSize();
    }

    @Override
    public final void writeTo(Media out) {
        writeTo(out instanceof ValueEncoder ? (ValueEncoder) out : new ValueEncoder(out.out));
    }
}
