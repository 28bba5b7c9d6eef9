/*
 * Holds one certificate pin: a host pattern, a hash algorithm, the pinned public key, a version
 * and an optional comment. The pattern becomes a HostMatcher once, at construction, and
 * matchesHost and matchesType share it. Keys are compared through pinHash, the Base64 of the bytes
 * that the key's own HashAlgorithm writes. toPinString emits that same hash.
 */
package libs;

import java.io.IOException;
import java.security.PublicKey;

import lombok.SneakyThrows;

public final class CertificatePin implements PinMatcher {
    public final java.lang.String comment;
    public final HashAlgorithm algorithm;
    public final PublicKey publicKey;
    public final java.lang.String pattern;
    public final int version;
    public final HostMatcher hostMatcher;

    public CertificatePin(final int version, final java.lang.String pattern, final HashAlgorithm algorithm, final PublicKey publicKey, final java.lang.String comment) throws CertificateException2 {
        this.version = version;
        this.pattern = pattern;
        this.algorithm = algorithm;
        this.publicKey = publicKey;
        this.comment = comment;
        // Only this call can raise the CertificateException2 the constructor declares, since the
        // assignments above cannot throw.
        this.hostMatcher = PatternMatcherFactory.create(pattern);
    }

    @Override
    public final boolean matchesHost(final java.lang.String hostname) {
        return this.hostMatcher.matches(hostname);
    }

    @Override
    @SneakyThrows
    public final boolean matchesPublicKey(final PublicKey publicKey) throws KeyMismatchException {
        final PublicKey k2 = this.publicKey;
        final int version = this.version;

        // Unless this is a version-1 pin given a WrappedPublicKey, the given key's hash is
        // compared with the pinned key's hash.
        if (version != 1 || !(publicKey instanceof WrappedPublicKey)) {
            return pinHash(publicKey).equals(pinHash(k2)) && version != 2;
        }

        // Rebuilds a key from the wrapper's trailer. That key must use this pin's algorithm and
        // must also hash to the same text as the pinned key.
        final PublicKey unwrappedKey = new ByteArrayOutput(true, ((WrappedPublicKey) publicKey).trailer).toPublicKey();

        return this.algorithm == HashAlgorithm.of(unwrappedKey) && pinHash(unwrappedKey).equals(pinHash(k2));
    }

    @Override
    public final boolean matchesType(final HashAlgorithm hashAlgorithm, final java.lang.String hostname) {
        // A version-1 pin also accepts any algorithm with a non-null getSignature(). In every case
        // the host must match as well.
        return (this.algorithm == hashAlgorithm || this.version == 1 && hashAlgorithm.getSignature() != null) && this.hostMatcher.matches(hostname);
    }

    @Override
    public final java.lang.String toPinString() {
        final StringBuilder sb = new StringBuilder();

        final int version = this.version;

        // The parts are joined by single spaces. Version 0 leaves out the tag, and a null or empty
        // comment is left off.
        if (version != 0) {
            sb.append(CommonUtils.getTagName(version));
            sb.append(" ");
        }

        sb.append(this.pattern);
        sb.append(" ");
        sb.append(this.algorithm.name);
        sb.append(" ");
        sb.append(pinHash(this.publicKey));

        final java.lang.String comment = this.comment;
        if (comment != null && !comment.isEmpty()) {
            sb.append(" ");
            sb.append(comment);
        }

        return sb.toString();
    }

    public static java.lang.String pinHash(final PublicKey key) {
        final DataBuffer output = new ByteArrayOutput();
        // The algorithm is taken from the key itself, so each side of a comparison is written by
        // its own key type. Only the bytes from offset, for size bytes, are encoded.
        HashAlgorithm.of(key).writeKey(key, output);
        final byte[] buffer = output.toByteArray();
        final int offset = output.offset;
        final int size = output.size();
        try {
            // lets the compiler accept the IOException handler below
            if (false) {
                throw (IOException) null;
            }
            return Bytes.encodeBase64(offset, size, buffer);
        } catch (final IOException e) {
            return null;
        }
    }
}
