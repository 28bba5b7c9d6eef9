package libs;

/**
 * Object identifiers of the ANSI X9 key and field types.
 */
public interface KeyType {
    /** ansi-X9-62. */
    User ansiX962 = new User("1.2.840.10045");
    /** The prime field type. */
    User Sign = new User("1.2.840.10045.1.1");
    /** The characteristic-two field type. */
    User SignAlias = new User("1.2.840.10045.1.2");
    /** An elliptic curve public key (id-ecPublicKey). */
    User ecPublicKey = new User("1.2.840.10045.2.1");
    /** Same as {@link #ecPublicKey}. */
    User Part = ecPublicKey;
    /** The characteristic-two field type, as a range of exponents. */
    User RANGE_USER = SignAlias;
    /** The trinomial basis of a characteristic-two field. */
    User App = new User("1.2.840.10045.1.2.3.2");
    /** The pentanomial basis of a characteristic-two field. */
    User Page = new User("1.2.840.10045.1.2.3.3");
    /** A DSA key (id-dsa). */
    User dsa = new User("1.2.840.10040.4.1");
    /** Same as {@link #dsa}. */
    User Eta = dsa;
    /** A Diffie-Hellman public number (dhpublicnumber). */
    User DH = new User("1.2.840.10046.2.1");
}
