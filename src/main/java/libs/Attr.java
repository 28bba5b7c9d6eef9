package libs;

import java.util.Enumeration;
import java.util.Vector;

/**
 * An ASN.1 SET, written in DER: its values are sorted by their encodings when it is built.
 */
public class Attr extends Style {
    public final Vector elements = new Vector();

    /** An empty set. */
    public Attr() {
    }

    /** A set of the vector's values, sorted into DER order. */
    @SuppressWarnings("unchecked")
    public Attr(TaggedHolder vector) {
        for (int i = 0; i != vector.size(); i++) {
            this.elements.addElement(vector.get(i));
        }
        sort();
    }

    /** A set of the values as read, in their order. */
    @SuppressWarnings("unchecked")
    public Attr(Vector values) {
        this.elements.addAll(values);
    }

    /**
     * A set is returned as is, a structure whose primitive form is a set gives that form, and an
     * encoding is read. Null gives null; anything else is an error.
     */
    public static Attr getInstance(java.lang.Object obj) {
        if (obj == null || obj instanceof Attr) {
            return (Attr) obj;
        }
        if (obj instanceof Asn1Convertible) {
            Style primitive = ((Asn1Convertible) obj).getStyle();
            if (primitive instanceof Attr) {
                return (Attr) primitive;
            }
        } else if (obj instanceof byte[]) {
            return getInstance(Style.fromBytes((byte[]) obj));
        }
        throw new IllegalArgumentException("unknown object in getInstance: " + obj.getClass().getName());
    }

    /**
     * The set under a context tag. Explicit asks that the tag wraps the set whole; otherwise an
     * explicit tag's value is a set of one, and an implicit tag holds the set's values (read as a
     * set or a sequence).
     */
    @SuppressWarnings("unchecked")
    public static Attr getInstance(Width tagged, boolean explicit) {
        Style value = tagged.getObject();
        if (explicit) {
            if (!tagged.isExplicit()) {
                throw new IllegalArgumentException("object implicit - explicit expected.");
            }
            return getInstance(value);
        }
        if (tagged.isExplicit()) {
            Attr single = new Attr();
            single.elements.addElement(value);
            return single;
        }
        if (value instanceof Attr) {
            return (Attr) value;
        }
        if (value instanceof Layout) {
            return new Attr(((Layout) value).items);
        }
        throw new IllegalArgumentException("unknown object in getInstance: " + tagged.getClass().getName());
    }

    /** The set under an implicit context tag. */
    public static Attr fromTagged(Width tagged) {
        return getInstance(tagged, false);
    }

    /** The value at the index. */
    public Asn1Convertible elementAt(int index) {
        return (Asn1Convertible) this.elements.elementAt(index);
    }

    /** The number of values. */
    public int size() {
        return this.elements.size();
    }

    /** The values in order. */
    public Enumeration getObjects() {
        return this.elements.elements();
    }

    /** Sorts the values by their encodings, as DER asks of a SET. */
    @SuppressWarnings("unchecked")
    private void sort() {
        int count = this.elements.size();
        byte[][] encodings = new byte[count][];
        for (int i = 0; i != count; i++) {
            encodings[i] = encode(((Asn1Convertible) this.elements.elementAt(i)).getStyle());
        }
        // Insertion sort keeps equal encodings in their given order.
        for (int i = 1; i < count; i++) {
            byte[] key = encodings[i];
            java.lang.Object value = this.elements.elementAt(i);
            int j = i - 1;
            while (j >= 0 && compare(encodings[j], key) > 0) {
                encodings[j + 1] = encodings[j];
                this.elements.setElementAt(this.elements.elementAt(j), j + 1);
                j--;
            }
            encodings[j + 1] = key;
            this.elements.setElementAt(value, j + 1);
        }
    }

    private static byte[] encode(Style value) {
        return Media.encode(value);
    }

    /** Unsigned byte-wise order; a prefix sorts first. */
    private static int compare(byte[] a, byte[] b) {
        int len = Math.min(a.length, b.length);
        for (int i = 0; i != len; i++) {
            int diff = (a[i] & 0xff) - (b[i] & 0xff);
            if (diff != 0) {
                return diff;
            }
        }
        return a.length - b.length;
    }

    private int contentLength() {
        int length = 0;
        for (int i = 0; i != size(); i++) {
            length += elementAt(i).getStyle().encodedLength();
        }
        return length;
    }

    @Override
    public boolean isConstructed() {
        return true;
    }

    @Override
    public int encodedLength() {
        int length = contentLength();
        return 1 + StreamSizes.varintLength(length) + length;
    }

    @Override
    public void writeTo(Media out) {
        // 0x31 is the SET tag in its constructed form.
        out.writeTag(0x31);
        out.writeLength(contentLength());
        for (int i = 0; i != size(); i++) {
            out.writeObject(elementAt(i));
        }
    }

    /** Equal when both hold equal values in the same order. */
    @Override
    public boolean isSameAs(Style o) {
        if (!(o instanceof Attr)) {
            return false;
        }
        Attr other = (Attr) o;
        if (size() != other.size()) {
            return false;
        }
        for (int i = 0; i != size(); i++) {
            if (!elementAt(i).getStyle().equals(other.elementAt(i).getStyle())) {
                return false;
            }
        }
        return true;
    }

    @Override
    public int hashCode() {
        int hash = size();
        for (int i = 0; i != size(); i++) {
            hash *= 17;
            hash ^= elementAt(i).getStyle().hashCode();
        }
        return hash;
    }

    @Override
    public java.lang.String toString() {
        return this.elements.toString();
    }
}
