package libs;

/**
 * Builds the host matcher of a known-hosts host field: a comma-separated list matches when any
 * of its parts does, "!" negates, "|1|salt|hash" is a hashed name, "*" and "?" are wildcards, and
 * anything else is one exact host name.
 */
public final class PatternMatcherFactory {
    public static final TaggedLogger logger = new TaggedLogger("KnownHostMatchers");

    private PatternMatcherFactory() {
    }

    /** The matcher of {@code pattern}. */
    public static HostMatcher create(java.lang.String pattern) throws CertificateException2 {
        if (pattern.contains(",")) {
            return new HostRule((byte) 0, pattern);
        }
        if (pattern.startsWith("!")) {
            return new HostRule((byte) 2, pattern);
        }
        if (pattern.startsWith("|1|")) {
            return new HashedHost(pattern);
        }
        if (pattern.contains("*") || pattern.contains("?")) {
            return new HostRule((byte) 3, pattern);
        }
        return new HostRule((byte) 1, pattern);
    }

    public static HostMatcher parse(java.lang.String pattern) throws CertificateException2 { return create(pattern); }
}
