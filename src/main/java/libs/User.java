package libs;

import java.util.concurrent.ConcurrentHashMap;

/**
 * An ASN.1 OBJECT IDENTIFIER as the key and certificate code names it; the encoding is
 * {@link ObjectId}'s.
 */
public class User extends ObjectId {

    /** One shared instance per identifier, filled by {@link #resolve()}. */
    private static final ConcurrentHashMap<String, User> pool = new ConcurrentHashMap<>();

    public User(String id) {
        super(id);
    }

    /** The identifier one arc below parent: arc "1" under "1.3.6" gives "1.3.6.1". */
    public User(String arc, ObjectId parent) {
        super(parent.getId() + "." + arc);
    }

    /** The shared instance of this identifier, which becomes this one on first use. */
    public User resolve() {
        User previous = pool.putIfAbsent(this.id, this);
        return previous == null ? this : previous;
    }

    public User intern() { return resolve(); }

    /**
     * The identifier in the value: a User as it is, another OBJECT IDENTIFIER or a value whose
     * primitive form is one, or its dotted text.
     */
    public static User from(Object value) {
        if (value == null || value instanceof User) {
            return (User) value;
        }
        if (value instanceof ObjectId) {
            return new User(((ObjectId) value).getId());
        }
        if (value instanceof Init) {
            Style style = ((Init) value).getStyle();
            if (style instanceof ObjectId) {
                return from(style);
            }
        }
        if (value instanceof String) {
            return new User((String) value);
        }
        throw new IllegalArgumentException("illegal object in getInstance: " + value.getClass().getName());
    }

    public static User of(Object value) { return from(value); }
}
