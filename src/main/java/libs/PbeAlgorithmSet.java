package libs;

/**
 * Object identifiers of the PKCS #1, #3, #5 and #12 algorithms (RSA, Diffie-Hellman, password
 * based encryption and key derivation) and the digests and MACs they use.
 *
 * Renaming gave several identifiers more than one name: each is written once, and the other
 * names hand on to it.
 */
public interface PbeAlgorithmSet {

    // PKCS #1
    /** rsaEncryption. */
    User rsaEncryption = new User("1.2.840.113549.1.1.1");
    /** Same as {@link #rsaEncryption}. */
    User rsaKey = rsaEncryption;
    /** id-mgf1: mask generation with a digest. */
    User digestOid = new User("1.2.840.113549.1.1.8");
    /** id-pSpecified: the OAEP label source. */
    User parametersOid = new User("1.2.840.113549.1.1.9");

    // PKCS #3
    /** dhKeyAgreement. */
    User DH = new User("1.2.840.113549.1.3.1");

    // PKCS #5 scheme 1
    /** pbeWithMD2AndDES-CBC. */
    User Text = new User("1.2.840.113549.1.5.1");
    /** pbeWithMD5AndDES-CBC. */
    User Map = new User("1.2.840.113549.1.5.3");
    /** pbeWithMD2AndRC2-CBC. */
    User List = new User("1.2.840.113549.1.5.4");
    /** pbeWithMD5AndRC2-CBC. */
    User Set = new User("1.2.840.113549.1.5.6");
    /** pbeWithSHA1AndDES-CBC. */
    User View = new User("1.2.840.113549.1.5.10");
    /** pbeWithSHA1AndRC2-CBC. */
    User Context = new User("1.2.840.113549.1.5.11");
    /** Same as {@link #Text}. */
    User MD2_DES = Text;
    /** Same as {@link #List}. */
    User PBE_MD2_RC2 = List;
    /** Same as {@link #Map}. */
    User MD5_DES = Map;
    /** Same as {@link #Set}. */
    User MD5_RC2 = Set;

    // PKCS #5 scheme 2
    /** id-PBKDF2. */
    User pbkdf2Oid = new User("1.2.840.113549.1.5.12");
    /** Same as {@link #pbkdf2Oid}. */
    User kdfOid = pbkdf2Oid;
    /** Same as {@link #pbkdf2Oid}. */
    User DEFAULT = pbkdf2Oid;
    /** id-PBES2. */
    User Intent = new User("1.2.840.113549.1.5.13");

    // digests and MACs
    /** md4. */
    User md4Oid = new User("1.2.840.113549.2.4");
    /** id-hmacWithSHA1, the default PBKDF2 pseudo-random function. */
    User defaultPrf = new User("1.2.840.113549.2.7");
    /** id-hmacWithSHA224. */
    User hmacWithSha224 = new User("1.2.840.113549.2.8");
    /** id-hmacWithSHA384. */
    User SHA384 = new User("1.2.840.113549.2.10");

    // ciphers
    /** RC2-CBC. */
    User Any = new User("1.2.840.113549.3.2");
    /** DES-EDE3-CBC. */
    User Result = new User("1.2.840.113549.3.7");

    // PKCS #12
    /** pbeWithSHAAnd128BitRC4. */
    User Raw = new User("1.2.840.113549.1.12.1.1");
    /** pbeWithSHAAnd40BitRC4. */
    User All = new User("1.2.840.113549.1.12.1.2");
    /** pbeWithSHAAnd3-KeyTripleDES-CBC. */
    User Bit = new User("1.2.840.113549.1.12.1.3");
    /** pbeWithSHAAnd2-KeyTripleDES-CBC. */
    User Buf = new User("1.2.840.113549.1.12.1.4");
    /** pbeWithSHAAnd40BitRC2-CBC. */
    User Str = new User("1.2.840.113549.1.12.1.6");
}
