package libs;

import javax.security.auth.x500.X500Principal;

/**
 * The distinguished name of a certificate's issuer or subject.
 */
public final class CertificateName {
    public final X500Principal principal;

    public CertificateName(X500Principal principal) {
        this.principal = principal;
    }
}
