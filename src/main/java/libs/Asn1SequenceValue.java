package libs;

import java.util.List;

/**
 * An ASN.1 SEQUENCE that an {@link Asn1Reader} read: its items in order, each as the reader gives
 * it.
 */
public final class Asn1SequenceValue {
    public final List items;

    public Asn1SequenceValue(List items) {
        this.items = items;
    }

    /** The item at the index; an index outside the sequence throws IndexOutOfBoundsException. */
    public java.lang.Object getObject(int index) {
        return items.get(index);
    }
}
