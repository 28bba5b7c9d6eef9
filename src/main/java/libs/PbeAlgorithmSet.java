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
    Asn1ObjectId rsaEncryption = new Asn1ObjectId("1.2.840.113549.1.1.1");
    /** Same as {@link #rsaEncryption}. */
    Asn1ObjectId rsaKey = rsaEncryption;
    /** id-mgf1: mask generation with a digest. */
    Asn1ObjectId digestOid = new Asn1ObjectId("1.2.840.113549.1.1.8");
    /** id-pSpecified: the OAEP label source. */
    Asn1ObjectId parametersOid = new Asn1ObjectId("1.2.840.113549.1.1.9");

    // PKCS #3
    /** dhKeyAgreement. */
    Asn1ObjectId DH = new Asn1ObjectId("1.2.840.113549.1.3.1");

    // PKCS #5 scheme 1
    /** pbeWithMD2AndDES-CBC. */
    Asn1ObjectId Text = new Asn1ObjectId("1.2.840.113549.1.5.1");
    /** pbeWithMD5AndDES-CBC. */
    Asn1ObjectId Map = new Asn1ObjectId("1.2.840.113549.1.5.3");
    /** pbeWithMD2AndRC2-CBC. */
    Asn1ObjectId List = new Asn1ObjectId("1.2.840.113549.1.5.4");
    /** pbeWithMD5AndRC2-CBC. */
    Asn1ObjectId Set = new Asn1ObjectId("1.2.840.113549.1.5.6");
    /** pbeWithSHA1AndDES-CBC. */
    Asn1ObjectId View = new Asn1ObjectId("1.2.840.113549.1.5.10");
    /** pbeWithSHA1AndRC2-CBC. */
    Asn1ObjectId Context = new Asn1ObjectId("1.2.840.113549.1.5.11");
    /** Same as {@link #Text}. */
    Asn1ObjectId MD2_DES = Text;
    /** Same as {@link #List}. */
    Asn1ObjectId PBE_MD2_RC2 = List;
    /** Same as {@link #Map}. */
    Asn1ObjectId MD5_DES = Map;
    /** Same as {@link #Set}. */
    Asn1ObjectId MD5_RC2 = Set;

    // PKCS #5 scheme 2
    /** id-PBKDF2. */
    Asn1ObjectId pbkdf2Oid = new Asn1ObjectId("1.2.840.113549.1.5.12");
    /** Same as {@link #pbkdf2Oid}. */
    Asn1ObjectId kdfOid = pbkdf2Oid;
    /** Same as {@link #pbkdf2Oid}. */
    Asn1ObjectId DEFAULT = pbkdf2Oid;
    /** id-PBES2. */
    Asn1ObjectId Intent = new Asn1ObjectId("1.2.840.113549.1.5.13");

    // digests and MACs
    /** md4. */
    Asn1ObjectId md4Oid = new Asn1ObjectId("1.2.840.113549.2.4");
    /** id-hmacWithSHA1, the default PBKDF2 pseudo-random function. */
    Asn1ObjectId defaultPrf = new Asn1ObjectId("1.2.840.113549.2.7");
    /** id-hmacWithSHA224. */
    Asn1ObjectId hmacWithSha224 = new Asn1ObjectId("1.2.840.113549.2.8");
    /** id-hmacWithSHA384. */
    Asn1ObjectId SHA384 = new Asn1ObjectId("1.2.840.113549.2.10");

    // ciphers
    /** RC2-CBC. */
    Asn1ObjectId Any = new Asn1ObjectId("1.2.840.113549.3.2");
    /** DES-EDE3-CBC. */
    Asn1ObjectId Result = new Asn1ObjectId("1.2.840.113549.3.7");

    // PKCS #12
    /** pbeWithSHAAnd128BitRC4. */
    Asn1ObjectId Raw = new Asn1ObjectId("1.2.840.113549.1.12.1.1");
    /** pbeWithSHAAnd40BitRC4. */
    Asn1ObjectId All = new Asn1ObjectId("1.2.840.113549.1.12.1.2");
    /** pbeWithSHAAnd3-KeyTripleDES-CBC. */
    Asn1ObjectId Bit = new Asn1ObjectId("1.2.840.113549.1.12.1.3");
    /** pbeWithSHAAnd2-KeyTripleDES-CBC. */
    Asn1ObjectId Buf = new Asn1ObjectId("1.2.840.113549.1.12.1.4");
    /** pbeWithSHAAnd40BitRC2-CBC. */
    Asn1ObjectId Str = new Asn1ObjectId("1.2.840.113549.1.12.1.6");
}
