package libs;

import java.util.concurrent.ConcurrentHashMap;

/**
 * An ASN.1 OBJECT IDENTIFIER as the key and certificate code names it; the encoding is
 * {@link ObjectId}'s.
 */
public class Asn1ObjectId extends ObjectId {

    /** One shared instance per identifier, filled by {@link #resolve()}. */
    private static final ConcurrentHashMap<String, Asn1ObjectId> pool = new ConcurrentHashMap<>();

    public Asn1ObjectId(String id) {
        super(id);
    }

    /** The identifier one arc below parent: arc "1" under "1.3.6" gives "1.3.6.1". */
    public Asn1ObjectId(String arc, ObjectId parent) {
        super(parent.getId() + "." + arc);
    }

    /** The shared instance of this identifier, which becomes this one on first use. */
    public Asn1ObjectId resolve() {
        Asn1ObjectId previous = pool.putIfAbsent(this.id, this);
        return previous == null ? this : previous;
    }

    public Asn1ObjectId intern() { return resolve(); }

    /**
     * The identifier in the value: an Asn1ObjectId as it is, another OBJECT IDENTIFIER or a value whose
     * primitive form is one, or its dotted text.
     */
    public static Asn1ObjectId from(Object value) {
        if (value == null || value instanceof Asn1ObjectId) {
            return (Asn1ObjectId) value;
        }
        if (value instanceof ObjectId) {
            return new Asn1ObjectId(((ObjectId) value).getId());
        }
        if (value instanceof Asn1Convertible) {
            Style style = ((Asn1Convertible) value).getStyle();
            if (style instanceof ObjectId) {
                return from(style);
            }
        }
        if (value instanceof String) {
            return new Asn1ObjectId((String) value);
        }
        throw new IllegalArgumentException("illegal object in getInstance: " + value.getClass().getName());
    }

    public static Asn1ObjectId of(Object value) { return from(value); }
}
