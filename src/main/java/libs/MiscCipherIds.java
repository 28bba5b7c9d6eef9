package libs;

/**
 * Object identifiers of other ciphers, by key length.
 */
public interface MiscCipherIds {
    /** id-Gost28147-89 (RFC 4357), GOST 28147-89 with its 256-bit key. */
    Asn1ObjectId cipher256 = new Asn1ObjectId("1.2.643.2.2.21");
}
