package libs;

import java.io.IOException;
import java.math.BigInteger;

/**
 * What a PKCS#7 signature block says of its signer: the version of the structure, the issuer and
 * serial number of the signer's certificate, the digest and signature algorithms, and the signed
 * digest.
 */
public final class Pkcs7SignerInfo implements Encodable {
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

    /**
     * Writes the SignerInfo: SEQUENCE { version, SEQUENCE { issuer, serial number }, digest
     * algorithm, signature algorithm, OCTET STRING signed digest }, without attributes.
     */
    @Override
    public void encode(ByteWriter writer) throws IOException {
        ByteWriter fields = new ByteWriter();
        fields.writeInteger(version);
        ByteWriter issuerAndSerial = new ByteWriter();
        issuerAndSerial.write(issuer.getEncoded());
        issuerAndSerial.writeInteger(serialNumber);
        fields.writeTagged((byte) 48, issuerAndSerial);
        digestAlgorithm.encode(fields);
        signatureAlgorithm.encode(fields);
        fields.write(4);
        fields.writeLength(encryptedDigest.length);
        fields.write(encryptedDigest);
        writer.writeTagged((byte) 48, fields);
    }
}
