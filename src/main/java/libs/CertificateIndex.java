/*
 * Indexes a fixed set of X.509 certificates by subject name and finds which of them signed a given
 * certificate. The constructor groups certificates that share a subject into insertion-ordered
 * sets. findIssuer looks up the set keyed by the target's issuer name and returns the first
 * candidate whose public key verifies the target's signature. Equality and hashing depend only on
 * that map.
 */
package libs;

import java.security.PublicKey;
import java.security.cert.X509Certificate;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Set;

import javax.security.auth.x500.X500Principal;

public final class CertificateIndex implements CertificatePinner2 {
    public final LinkedHashMap<X500Principal, Set<X509Certificate>> certsBySubject = new LinkedHashMap<>();

    /**
     * Certificates that are equal collapse into one set entry, and an empty argument list leaves
     * the map empty.
     */
    public CertificateIndex(X509Certificate... certificates) {
        for (X509Certificate x509Certificate : certificates) {
            X500Principal subjectX500Principal = x509Certificate.getSubjectX500Principal();
            Set<X509Certificate> set = this.certsBySubject.get(subjectX500Principal);
            if (set == null) {
                set = new LinkedHashSet<>(1);
                this.certsBySubject.put(subjectX500Principal, set);
            }
            set.add(x509Certificate);
        }
    }

    @Override
    public final X509Certificate findIssuer(X509Certificate x509Certificate) {
        // Several certificates can share a subject name, so each candidate is tried in insertion
        // order and the first whose verify call does not throw wins. Null comes back when no
        // certificate has the issuer's name or none of them verifies.
        Set<X509Certificate> set = this.certsBySubject.get(x509Certificate.getIssuerX500Principal());
        if (set != null) {
            for (X509Certificate issuer : set) {
                PublicKey publicKey = issuer.getPublicKey();
                try {
                    x509Certificate.verify(publicKey);
                    return issuer;
                } catch (Exception e) {
                    // not signed by this candidate, try the next one
                }
            }
        }
        return null;
    }

    @Override
    public final boolean equals(Object obj) {
        return obj == this || ((obj instanceof CertificateIndex) && ((CertificateIndex) obj).certsBySubject.equals(this.certsBySubject));
    }

    @Override
    public final int hashCode() {
        return this.certsBySubject.hashCode();
    }
}
