package libs;

/**
 * TLS cipher suite names.
 */
public final class CipherSuites {

    /**
     * Orders cipher suite names with their "TLS_" or "SSL_" prefix left out, since platforms name
     * the same suite with either prefix (e.g. "SSL_RSA_WITH_RC4_128_MD5").
     */
    public static final StringComparator BY_NAME = (a, b) -> {
        int limit = Math.min(a.length(), b.length());
        for (int i = 4; i < limit; i++) {
            char charA = a.charAt(i);
            char charB = b.charAt(i);
            if (charA != charB) {
                return charA < charB ? -1 : 1;
            }
        }
        return Integer.compare(a.length(), b.length());
    };

    private CipherSuites() {
    }
}
