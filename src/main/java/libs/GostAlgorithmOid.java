package libs;

/**
 * Object identifiers of the GOST R 34.10 algorithms (CryptoPro).
 */
public interface GostAlgorithmOid {
    /** GOST R 34.10-94 keys. */
    Asn1ObjectId gost3410 = new Asn1ObjectId("1.2.643.2.2.20");
    /** GOST R 34.10-2001 keys. */
    Asn1ObjectId ecGost3410 = new Asn1ObjectId("1.2.643.2.2.19");
    /** The CryptoPro parameter set of the GOST R 34.11-94 digest. */
    Asn1ObjectId paramSet = new Asn1ObjectId("1.2.643.2.2.30.1");
}
