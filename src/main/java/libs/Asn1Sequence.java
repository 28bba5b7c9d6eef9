package libs;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * An ASN.1 SEQUENCE: its elements in order and, once measured or read, its content octets.
 */
public final class Asn1Sequence extends Auth implements Iterable<Auth> {
    public final ArrayList<Auth> elements;
    /** The content octets; null until measured or read. */
    public byte[] encoded;

    public Asn1Sequence(List elements) {
        super(Level.SEQUENCE);
        this.elements = new ArrayList<Auth>(elements);
    }

    /** A copy of the elements, so callers cannot change them. */
    @Override
    public java.lang.Object getValue() {
        return new ArrayList<>(elements);
    }

    @Override
    public Iterator<Auth> iterator() {
        return new ArrayList<>(elements).iterator();
    }
}
