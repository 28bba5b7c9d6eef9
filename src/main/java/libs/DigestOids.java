package libs;

/**
 * Object identifiers of digests used as parameter defaults.
 */
public interface DigestOids {
    /** The default digest of the parameters: 1.3.14.3.2.26. */
    Asn1ObjectId md5Oid = OiwObjectIdentifiers.md5WithRsaEncryptionOid;
}
