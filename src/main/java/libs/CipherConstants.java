package libs;

/**
 * Object identifiers of PKCS#12 password-based encryption.
 */
public interface CipherConstants {
    /** pbeWithSHAAnd3-KeyTripleDES-CBC. */
    User PBE_SHA_3KEY_TRIPLE_DES_CBC = new User("1.2.840.113549.1.12.1.3");
    /** pbeWithSHAAnd40BitRC2-CBC. */
    User PBE_SHA_40BIT_RC2_CBC = new User("1.2.840.113549.1.12.1.6");
}
