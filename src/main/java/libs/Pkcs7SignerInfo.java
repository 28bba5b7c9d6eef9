package libs;

import java.math.BigInteger;

/**
 * What a PKCS#7 signature block says of its signer: the version of the structure, the issuer and
 * serial number of the signer's certificate, the digest and signature algorithms, and the signed
 * digest.
 */
public final class Pkcs7SignerInfo {
    /** The version of the structure (1). */
    public BigInteger version;
    /** The name of the issuer of the signer's certificate. */
    public X500Name issuer;
    /** The serial number of the signer's certificate. */
    public BigInteger serialNumber;
    /** The algorithm the content was digested with. */
    public Digests digestAlgorithm;
    /** The algorithm the digest was signed with. */
    public Digests signatureAlgorithm;
    /** The signed digest. */
    public byte[] encryptedDigest;
}
