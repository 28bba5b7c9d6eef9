/*
 * Matches a host name against a stored hashed entry of the form |1|salt|hash. The constructor only
 * checks that splitting on | gives four fields and keeps the third field as the salt text. matches
 * rebuilds the full entry for a candidate host with hashHostname and compares the two strings
 * exactly. The decoded salt is cached on first use, and the single HMAC instance is re-initialised
 * with it on every call.
 */
package libs;

import java.util.Base64;

public final class HashedHost implements HostMatcher {

    public final java.lang.String hostname;
    public final java.lang.String saltText;
    public final MacAlgorithm hmac = new MacAlgorithm("HmacSHA1", false, 20, 20);
    public byte[] salt;

    public HashedHost(java.lang.String hostname) throws CertificateException2 {
        this.hostname = hostname;
        // The leading | gives an empty first field, so |1|s|h splits into four fields: empty, 1, s
        // and h.
        final java.lang.String[] fields = hostname.split("\\|");
        if (fields.length != 4) {
            throw new CertificateException2("Unrecognized format for hashed hostname");
        }
        this.saltText = fields[2];
    }

    /**
     * Returns true if host matches the hashed hostname
     */
    @Override
    public final boolean matches(java.lang.String host) {
        java.lang.String hash;
        try {
            hash = hashHostname(host);
        } catch (PublicKeyFormatException e) {
            PatternMatcherFactory.logger.errorFormat(
                    "Hostname [{}] not matched: salt decoding failed",
                    host, e);
            // A salt that cannot be decoded counts as no match rather than an error.
            return false;
        }
        return hostname.equals(hash);
    }

    public final java.lang.String hashHostname(java.lang.String host) throws PublicKeyFormatException {
        byte[] saltLocal = salt;
        final java.lang.String saltTextLocal = saltText;
        // The salt stays null until the first hash; after that it holds the decoded saltText.
        if (saltLocal == null) {
            salt = saltLocal = CharStringBase.decode(saltTextLocal);
        }
        final MacAlgorithm hmacLocal = hmac;
        hmacLocal.init(saltLocal);
        final StringBuilder sb = new StringBuilder()
                .append("|1|")
                .append(saltTextLocal)
                .append("|");
        // The host is hashed as its UTF-8 bytes.
        byte[] digest = hmacLocal.mac.doFinal(host.getBytes(Charsets.UTF_8));
        // Keep only the leading output bytes when the output is shorter than the digest
        final int outputSize = hmacLocal.outputSize;
        if (outputSize != hmacLocal.digestSize) {
            final byte[] truncated = new byte[outputSize];
            java.lang.System.arraycopy(digest, 0, truncated, 0, outputSize);
            digest = truncated;
        }
        return sb.append(Base64.getEncoder().encodeToString(digest))
                .toString();
    }
}
