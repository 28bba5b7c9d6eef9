package libs;

/**
 * Object identifiers of PKCS#12 password-based encryption.
 */
public interface CipherConstants {
    /** pbeWithSHAAnd3-KeyTripleDES-CBC. */
    Asn1ObjectId PBE_SHA_3KEY_TRIPLE_DES_CBC = new Asn1ObjectId("1.2.840.113549.1.12.1.3");
    /** pbeWithSHAAnd40BitRC2-CBC. */
    Asn1ObjectId PBE_SHA_40BIT_RC2_CBC = new Asn1ObjectId("1.2.840.113549.1.12.1.6");
}
