package libs;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * An ASN.1 SEQUENCE: its elements in order and, once measured or read, its content octets.
 */
public final class Asn1Sequence extends Asn1TypedValue implements Iterable<Asn1TypedValue> {
    public final ArrayList<Asn1TypedValue> elements;
    /** The content octets; null until measured or read. */
    public byte[] encoded;

    public Asn1Sequence(List elements) {
        super(Asn1TagType.SEQUENCE);
        this.elements = new ArrayList<Asn1TypedValue>(elements);
    }

    /** A copy of the elements, so callers cannot change them. */
    @Override
    public java.lang.Object getValue() {
        return new ArrayList<>(elements);
    }

    @Override
    public Iterator<Asn1TypedValue> iterator() {
        return new ArrayList<>(elements).iterator();
    }
}
