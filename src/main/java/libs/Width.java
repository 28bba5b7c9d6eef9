package libs;

/**
 * An ASN.1 value under a context tag, either explicit (the value keeps its own tag inside) or
 * implicit (the context tag replaces the value's tag).
 */
public abstract class Width extends Style {
    public final int tagNo;
    public final boolean explicit;
    public final Asn1Convertible obj;

    public Width(boolean explicit, int tagNo, Asn1Convertible obj) {
        this.explicit = explicit;
        this.tagNo = tagNo;
        this.obj = obj;
    }

    /**
     * A tagged value is returned as is; an encoding that holds one is read. Anything else is an
     * error.
     */
    public static Width getInstance(java.lang.Object obj) {
        if (obj == null || obj instanceof Width) {
            return (Width) obj;
        }
        if (obj instanceof Asn1Convertible) {
            Style primitive = ((Asn1Convertible) obj).getStyle();
            if (primitive instanceof Width) {
                return (Width) primitive;
            }
        } else if (obj instanceof byte[]) {
            return getInstance(Style.fromBytes((byte[]) obj));
        }
        throw new IllegalArgumentException("unknown object in getInstance: " + obj.getClass().getName());
    }

    /** Same as {@link #getInstance(java.lang.Object)}. */
    public static Width of(java.lang.Object obj) {
        return getInstance(obj);
    }

    /** The tag number. */
    public final int getTagNo() {
        return this.tagNo;
    }

    /** Whether the value keeps its own tag inside this one. */
    public final boolean isExplicit() {
        return this.explicit;
    }

    /** The tagged value in its primitive form. */
    public final Style getObject() {
        return this.obj.getStyle();
    }

    /** Same as {@link #getObject()}. */
    public final Style getContent() {
        return getObject();
    }

    @Override
    public final boolean isSameAs(Style o) {
        if (!(o instanceof Width)) {
            return false;
        }
        Width other = (Width) o;
        return this.tagNo == other.tagNo && this.explicit == other.explicit
                && getObject().equals(other.getObject());
    }

    @Override
    public final int hashCode() {
        return this.tagNo ^ (this.explicit ? 0x0F : 0xF0) ^ getObject().hashCode();
    }

    @Override
    public java.lang.String toString() {
        return "[" + this.tagNo + "]" + this.obj;
    }
}
