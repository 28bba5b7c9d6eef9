package libs;

/**
 * Object identifiers of the ANSI X9 key and field types.
 */
public interface KeyType {
    /** ansi-X9-62. */
    Asn1ObjectId ansiX962 = new Asn1ObjectId("1.2.840.10045");
    /** The prime field type. */
    Asn1ObjectId Sign = new Asn1ObjectId("1.2.840.10045.1.1");
    /** The characteristic-two field type. */
    Asn1ObjectId SignAlias = new Asn1ObjectId("1.2.840.10045.1.2");
    /** An elliptic curve public key (id-ecPublicKey). */
    Asn1ObjectId ecPublicKey = new Asn1ObjectId("1.2.840.10045.2.1");
    /** Same as {@link #ecPublicKey}. */
    Asn1ObjectId Part = ecPublicKey;
    /** The characteristic-two field type, as a range of exponents. */
    Asn1ObjectId RANGE_USER = SignAlias;
    /** The trinomial basis of a characteristic-two field. */
    Asn1ObjectId App = new Asn1ObjectId("1.2.840.10045.1.2.3.2");
    /** The pentanomial basis of a characteristic-two field. */
    Asn1ObjectId Page = new Asn1ObjectId("1.2.840.10045.1.2.3.3");
    /** A DSA key (id-dsa). */
    Asn1ObjectId dsa = new Asn1ObjectId("1.2.840.10040.4.1");
    /** Same as {@link #dsa}. */
    Asn1ObjectId Eta = dsa;
    /** A Diffie-Hellman public number (dhpublicnumber). */
    Asn1ObjectId DH = new Asn1ObjectId("1.2.840.10046.2.1");
}
