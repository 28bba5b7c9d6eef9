package libs;

import java.util.Enumeration;
import java.util.Vector;

/**
 * An ASN.1 SEQUENCE: an ordered list of values.
 */
public abstract class Layout extends Style {
    public final Vector items = new Vector();

    /** An empty sequence. */
    public Layout() {
    }

    /** A sequence of one value. */
    @SuppressWarnings("unchecked")
    public Layout(Asn1Convertible value) {
        this.items.addElement(value);
    }

    /** A sequence of the values, in order. */
    @SuppressWarnings("unchecked")
    public Layout(Asn1Convertible[] values) {
        for (Asn1Convertible value : values) {
            this.items.addElement(value);
        }
    }

    /** A sequence of the vector's values, in order. */
    @SuppressWarnings("unchecked")
    public Layout(TaggedHolder vector) {
        for (int i = 0; i != vector.size(); i++) {
            this.items.addElement(vector.get(i));
        }
    }

    /**
     * A sequence is returned as is, a structure whose primitive form is a sequence gives that
     * form, and an encoding is read. Null gives null; anything else is an error.
     */
    public static Layout getInstance(java.lang.Object obj) {
        if (obj == null || obj instanceof Layout) {
            return (Layout) obj;
        }
        if (obj instanceof Asn1Convertible) {
            Style primitive = ((Asn1Convertible) obj).getStyle();
            if (primitive instanceof Layout) {
                return (Layout) primitive;
            }
        } else if (obj instanceof byte[]) {
            return getInstance(Style.fromBytes((byte[]) obj));
        }
        throw new IllegalArgumentException("unknown object in getInstance: " + obj.getClass().getName());
    }

    /** Same as {@link #getInstance(java.lang.Object)}. */
    public static Layout from(java.lang.Object obj) {
        return getInstance(obj);
    }

    /** Same as {@link #getInstance(java.lang.Object)}. */
    public static Layout of(java.lang.Object obj) {
        return getInstance(obj);
    }

    /**
     * The sequence under a context tag. Explicit asks that the tag wraps the sequence whole;
     * otherwise an explicit tag's single value is taken as a sequence of one, and an implicit
     * tag's value must be the sequence itself.
     */
    public static Layout getInstance(Width tagged, boolean explicit) {
        if (explicit) {
            if (!tagged.isExplicit()) {
                throw new IllegalArgumentException("object implicit - explicit expected.");
            }
            return getInstance(tagged.getObject());
        }
        Style value = tagged.getObject();
        if (tagged.isExplicit()) {
            return new SequenceLayout(value);
        }
        if (value instanceof Layout) {
            return (Layout) value;
        }
        throw new IllegalArgumentException("unknown object in getInstance: " + tagged.getClass().getName());
    }

    /** Same as {@link #getInstance(Width, boolean)}. */
    public static Layout of(Width tagged, boolean explicit) {
        return getInstance(tagged, explicit);
    }

    /** Same as {@link #getInstance(Width, boolean)}. */
    public static Layout fromTagged(Width tagged, boolean explicit) {
        return getInstance(tagged, explicit);
    }

    /** The value at the index. */
    public Asn1Convertible getObjectAt(int index) {
        return (Asn1Convertible) this.items.elementAt(index);
    }

    /** Same as {@link #getObjectAt(int)}. */
    public Asn1Convertible elementAt(int index) {
        return getObjectAt(index);
    }

    /** Same as {@link #getObjectAt(int)}. */
    public Asn1Convertible get(int index) {
        return getObjectAt(index);
    }

    /** The number of values. */
    public int size() {
        return this.items.size();
    }

    /** The values in order. */
    public Enumeration getObjects() {
        return this.items.elements();
    }

    /** Same as {@link #getObjects()}. */
    public Enumeration elements() {
        return getObjects();
    }

    @Override
    public final boolean isConstructed() {
        return true;
    }

    /** Equal when both hold equal values in the same order. */
    @Override
    public final boolean isSameAs(Style o) {
        if (!(o instanceof Layout)) {
            return false;
        }
        Layout other = (Layout) o;
        if (size() != other.size()) {
            return false;
        }
        for (int i = 0; i != size(); i++) {
            Style mine = getObjectAt(i).getStyle();
            Style theirs = other.getObjectAt(i).getStyle();
            if (mine != theirs && !mine.equals(theirs)) {
                return false;
            }
        }
        return true;
    }

    @Override
    public final int hashCode() {
        int hash = size();
        for (int i = 0; i != size(); i++) {
            hash *= 17;
            hash ^= getObjectAt(i).getStyle().hashCode();
        }
        return hash;
    }

    @Override
    public java.lang.String toString() {
        return this.items.toString();
    }
}
