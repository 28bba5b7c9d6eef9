package libs;

/**
 * Object identifiers of the Camellia ciphers in CBC mode (RFC 3657), by key length.
 */
public interface AltCipherIds {
    /** id-camellia128-cbc. */
    Asn1ObjectId cipher128 = new Asn1ObjectId("1.2.392.200011.61.1.1.1.2");
    /** id-camellia192-cbc. */
    Asn1ObjectId cipher192 = new Asn1ObjectId("1.2.392.200011.61.1.1.1.3");
    /** id-camellia256-cbc. */
    Asn1ObjectId cipher256 = new Asn1ObjectId("1.2.392.200011.61.1.1.1.4");
}
