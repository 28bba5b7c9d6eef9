/*
 * Base for ASN.1 values that carry a tag level. Two values are equal only when they have the same
 * class, the same level and equal getValue results, and two null values count as equal. The hash
 * uses the level code alone, so values that differ only in content share a hash. Subclasses supply
 * getValue; the default null makes getValueText null as well.
 */
package libs;

public abstract class Asn1TypedValue {
    public final Asn1TagType level;

    public Asn1TypedValue(Asn1TagType level) {
        this.level = level;
    }

    public java.lang.Object getValue() {
        return null;
    }

    public java.lang.String getValueText() {
        return getValue() != null ? getValue().toString() : null;
    }

    @Override
    public final boolean equals(java.lang.Object object) {
        if (this == object) return true;
        else if (object != null && getClass() == object.getClass()) {
            Asn1TypedValue auth = (Asn1TypedValue) object;
            if (level != auth.level) return false;
            else if (getValue() != null) {
                return getValue().equals(auth.getValue());
            } else return auth.getValue() == null;
        } else return false;
    }

    @Override
    public final int hashCode() {
        return level.code;
    }

    @Override
    public java.lang.String toString() {
        return new StringBuilder(getClass().getSimpleName() + "[" + getValueText() + "]").toString();
    }
}
