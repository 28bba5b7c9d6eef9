package libs;

import java.security.cert.X509Certificate;

/**
 * A certificate made with a new key pair (self-signed, for signing), kept with the exact bytes it
 * was encoded to; it can stand in a key store's certificate chain.
 */
public final class CertificateHolder extends CertificateWrapper {
    public CertificateHolder(X509Certificate certificate, byte[] encoded) {
        super(certificate, encoded);
    }
}
