package libs;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.PublicKey;
import java.security.SignatureException;
import java.security.cert.Certificate;
import java.security.cert.CertificateEncodingException;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;

/**
 * An X.509 certificate kept as its DER bytes, which a PKCS#7 signature block writes as they are;
 * the rest of what a certificate answers comes from the certificate those bytes parse to.
 */
public final class EncodedCertificate extends Certificate implements Encodable {

    private final byte[] encoded;
    private final Certificate parsed;

    /** The certificate of the DER bytes; fails when they are no X.509 certificate. */
    public EncodedCertificate(byte[] encoded) throws CertificateException {
        super("X.509");
        this.encoded = encoded.clone();
        this.parsed = CertificateFactory.getInstance("X.509").generateCertificate(new ByteArrayInputStream(this.encoded));
    }

    @Override
    public byte[] getEncoded() throws CertificateEncodingException {
        return encoded.clone();
    }

    @Override
    public void verify(PublicKey key) throws CertificateException, NoSuchAlgorithmException, InvalidKeyException,
            NoSuchProviderException, SignatureException {
        parsed.verify(key);
    }

    @Override
    public void verify(PublicKey key, java.lang.String sigProvider) throws CertificateException,
            NoSuchAlgorithmException, InvalidKeyException, NoSuchProviderException, SignatureException {
        parsed.verify(key, sigProvider);
    }

    @Override
    public java.lang.String toString() {
        return parsed.toString();
    }

    @Override
    public PublicKey getPublicKey() {
        return parsed.getPublicKey();
    }

    /** Writes the DER bytes. */
    @Override
    public void encode(ByteWriter writer) throws IOException {
        writer.write(encoded);
    }
}
