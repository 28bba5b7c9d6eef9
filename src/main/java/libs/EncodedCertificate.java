package libs;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;

/**
 * An X.509 certificate kept as its DER bytes, which a PKCS#7 signature block writes as they are;
 * the rest of what a certificate answers comes from the certificate those bytes parse to (see
 * {@link CertEntry}).
 */
public final class EncodedCertificate extends CertEntry implements Encodable {

    /** The certificate of the DER bytes; fails when they are no X.509 certificate. */
    public EncodedCertificate(byte[] encoded) throws CertificateException {
        super((X509Certificate) CertificateFactory.getInstance("X.509").generateCertificate(new ByteArrayInputStream(encoded)),
                encoded.clone());
    }

    /** Writes the DER bytes. */
    @Override
    public void encode(ByteWriter writer) throws IOException {
        writer.write(encoded);
    }
}
