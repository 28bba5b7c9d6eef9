/*
 * Wraps an X509Certificate together with its own copy of the encoded bytes it was given, and
 * passes every certificate query, validity check and verification on to the wrapped object.
 * Identity comes from those bytes instead: getEncoded, equals and hashCode all work on the stored
 * encoding, and the constructor does not compare it with the wrapped certificate. Two wrappers, or
 * a wrapper and any X509Certificate, are equal when their encodings match byte for byte. verify
 * with a Provider object picks between the Provider overload and a name-based fallback according
 * to FeatureFlags.
 */
package libs;

import java.math.BigInteger;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.Principal;
import java.security.Provider;
import java.security.PublicKey;
import java.security.SignatureException;
import java.security.cert.CertificateEncodingException;
import java.security.cert.CertificateException;
import java.security.cert.CertificateExpiredException;
import java.security.cert.CertificateNotYetValidException;
import java.security.cert.CertificateParsingException;
import java.security.cert.X509Certificate;
import java.util.Arrays;
import java.util.Collection;
import java.util.Date;
import java.util.List;
import java.util.Set;

import javax.security.auth.x500.X500Principal;

public class CertificateWrapper extends X509Certificate {
    /**
     * Taken as a clone in the constructor and read through getEncoded, which hands out a further
     * copy on each call.
     */
    public final byte[] encoded;
    /**
     * -1 marks the hash as not yet computed; an encoding whose hash really is -1 is simply
     * rehashed on every call, giving the same value each time.
     */
    public int cachedHash = -1;
    /**
     * Target of every call except getEncoded, equals and hashCode.
     */
    public final X509Certificate certificate;

    public CertificateWrapper(X509Certificate certificate, byte[] encoded) {
        this.certificate = certificate;
        // Cloning keeps later changes to the caller's array from altering this wrapper's identity;
        // a null array makes the clone throw a NullPointerException.
        this.encoded = (byte[]) encoded.clone();
    }

    /**
     * Both validity checks use the wrapped certificate's dates, against the current time here and
     * against the given date in the overload below.
     */
    @Override
    public final void checkValidity() throws CertificateExpiredException, CertificateNotYetValidException {
        this.certificate.checkValidity();
    }

    @Override
    public final void checkValidity(Date date) throws CertificateExpiredException, CertificateNotYetValidException {
        this.certificate.checkValidity(date);
    }

    @Override
    public final boolean equals(Object obj) {
        boolean z = true;
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof X509Certificate)) {
            return false;
        }
        try {
            // Compares against the other object's own getEncoded, so a plain X509Certificate with
            // identical bytes counts as equal to this wrapper; if the other certificate cannot
            // produce its encoding, the result is false.
            boolean equal = Arrays.equals(getEncoded(), ((X509Certificate) obj).getEncoded());
            if (!equal) {
                z = false;
            }
            return z;
        } catch (CertificateEncodingException e) {
            return false;
        }
    }

    @Override
    public final int getBasicConstraints() {
        return this.certificate.getBasicConstraints();
    }

    @Override
    public final Set getCriticalExtensionOIDs() {
        return this.certificate.getCriticalExtensionOIDs();
    }

    @Override
    public final byte[] getEncoded() {
        // A fresh clone is returned each time so callers cannot change the stored bytes; equals
        // and hashCode pay for one copy too, since they call this method.
        return this.encoded != null ? (byte[]) this.encoded.clone() : null;
    }

    @Override
    public final List getExtendedKeyUsage() throws CertificateParsingException {
        return this.certificate.getExtendedKeyUsage();
    }

    @Override
    public final byte[] getExtensionValue(String oid) {
        return this.certificate.getExtensionValue(oid);
    }

    @Override
    public final Collection getIssuerAlternativeNames() throws CertificateParsingException {
        return this.certificate.getIssuerAlternativeNames();
    }

    @Override
    public final Principal getIssuerDN() {
        return this.certificate.getIssuerDN();
    }

    @Override
    public final boolean[] getIssuerUniqueID() {
        return this.certificate.getIssuerUniqueID();
    }

    @Override
    public final X500Principal getIssuerX500Principal() {
        return this.certificate.getIssuerX500Principal();
    }

    @Override
    public final boolean[] getKeyUsage() {
        return this.certificate.getKeyUsage();
    }

    @Override
    public final Set getNonCriticalExtensionOIDs() {
        return this.certificate.getNonCriticalExtensionOIDs();
    }

    @Override
    public final Date getNotAfter() {
        return this.certificate.getNotAfter();
    }

    @Override
    public final Date getNotBefore() {
        return this.certificate.getNotBefore();
    }

    @Override
    public final PublicKey getPublicKey() {
        return this.certificate.getPublicKey();
    }

    @Override
    public final BigInteger getSerialNumber() {
        return this.certificate.getSerialNumber();
    }

    @Override
    public final String getSigAlgName() {
        return this.certificate.getSigAlgName();
    }

    @Override
    public final String getSigAlgOID() {
        return this.certificate.getSigAlgOID();
    }

    @Override
    public final byte[] getSigAlgParams() {
        return this.certificate.getSigAlgParams();
    }

    @Override
    public final byte[] getSignature() {
        return this.certificate.getSignature();
    }

    @Override
    public final Collection getSubjectAlternativeNames() throws CertificateParsingException {
        return this.certificate.getSubjectAlternativeNames();
    }

    @Override
    public final Principal getSubjectDN() {
        return this.certificate.getSubjectDN();
    }

    @Override
    public final boolean[] getSubjectUniqueID() {
        return this.certificate.getSubjectUniqueID();
    }

    @Override
    public final X500Principal getSubjectX500Principal() {
        return this.certificate.getSubjectX500Principal();
    }

    @Override
    public final byte[] getTBSCertificate() throws CertificateEncodingException {
        return this.certificate.getTBSCertificate();
    }

    @Override
    public final int getVersion() {
        return this.certificate.getVersion();
    }

    @Override
    public final boolean hasUnsupportedCriticalExtension() {
        return this.certificate.hasUnsupportedCriticalExtension();
    }

    @Override
    public final int hashCode() {
        if (this.cachedHash == -1) {
            // Hashes the same bytes that equals compares, so equal wrappers get equal hashes; the
            // value is computed on the first call and reused after that.
            this.cachedHash = Arrays.hashCode(getEncoded());
        }
        return this.cachedHash;
    }

    @Override
    public final String toString() {
        return this.certificate.toString();
    }

    /**
     * The two overloads below pass straight through, so every exception comes directly from the
     * wrapped certificate.
     */
    @Override
    public final void verify(PublicKey publicKey) throws InvalidKeyException, NoSuchAlgorithmException,
            NoSuchProviderException, SignatureException, CertificateException {
        this.certificate.verify(publicKey);
    }

    @Override
    public final void verify(PublicKey publicKey, String sigProvider) throws InvalidKeyException, NoSuchAlgorithmException,
            NoSuchProviderException, SignatureException, CertificateException {
        this.certificate.verify(publicKey, sigProvider);
    }

    @Override
    public final void verify(PublicKey publicKey, Provider sigProvider) throws InvalidKeyException, NoSuchAlgorithmException,
            SignatureException, CertificateException {
        // When the flag holds, the wrapped certificate's Provider overload is called directly.
        if (FeatureFlags.supportsProviderVerify()) {
            this.certificate.verify(publicKey, sigProvider);
            return;
        }
        try {
            // Otherwise the provider is passed by name, which throws a NullPointerException when
            // the provider is null.
            this.certificate.verify(publicKey, sigProvider.getName());
        } catch (NoSuchProviderException e) {
            // This overload may not declare NoSuchProviderException, so a provider name that
            // cannot be found is reported as NoSuchAlgorithmException instead.
            throw new NoSuchAlgorithmException("NoSuchProviderException!");
        }
    }
}
