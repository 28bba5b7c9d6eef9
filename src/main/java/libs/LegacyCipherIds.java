package libs;

/**
 * Object identifiers of the older block ciphers in CBC mode.
 */
public interface LegacyCipherIds {
    /** DES-EDE3-CBC, triple DES with a 192-bit key. */
    Asn1ObjectId cipher192 = new Asn1ObjectId("1.2.840.113549.3.7");
}
