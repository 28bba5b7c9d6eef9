package libs;

import java.security.cert.X509Certificate;

/**
 * The trusted root certificates, searched for the one that issued a certificate.
 */
public interface CertificatePinner2 {

    /**
     * The trusted certificate whose subject is cert's issuer and whose key verifies cert's
     * signature; null when there is none.
     */
    X509Certificate findIssuer(X509Certificate cert);
}
