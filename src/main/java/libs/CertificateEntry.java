/*
 * Bundles an X.509 certificate with its issuer and subject names, its serial bytes and its
 * key-usage value. Equality and hashing cover all five fields. The serial array is stored as
 * passed in.
 */
package libs;

import java.security.cert.X509Certificate;
import java.util.Arrays;
import java.util.Objects;

public final class CertificateEntry {
    public final X509Certificate certificate;
    public final int keyUsage;
    public final byte[] serial;
    public final CertificateName issuer;
    public final CertificateName subject;

    public CertificateEntry(final X509Certificate certificate, final CertificateName issuer, final CertificateName subject, final byte[] serial, final int keyUsage) {
        this.certificate = certificate;
        this.issuer = issuer;
        this.subject = subject;
        this.serial = serial;
        this.keyUsage = keyUsage;
    }

    @Override
    public final boolean equals(final java.lang.Object o) {
        // Issuer and subject are compared by reference (==), not with equals, so two entries
        // holding equal but distinct name objects are unequal. The serial is compared by array
        // content.
        return this == o || (o instanceof CertificateEntry && this.certificate.equals(((CertificateEntry) o).certificate) && this.issuer == ((CertificateEntry) o).issuer && this.subject == ((CertificateEntry) o).subject && Arrays.equals(this.serial, ((CertificateEntry) o).serial) && this.keyUsage == ((CertificateEntry) o).keyUsage);
    }

    @Override
    public final int hashCode() {
        // The serial is hashed by content to match the Arrays.equals check in equals. The other
        // four fields go through Objects.hash.
        return Objects.hash(this.certificate, this.issuer, this.subject, this.keyUsage) * 31 + Arrays.hashCode(this.serial);
    }
}
