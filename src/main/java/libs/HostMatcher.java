package libs;

/**
 * A host pattern of a known-hosts entry (a plain or wildcard list, or a hashed name). The two
 * names are the same test: an implementation overrides one of them.
 */
public interface HostMatcher {

    /** Whether {@code host} is one of the hosts the pattern names. */
    default boolean matches(java.lang.String host) {
        return matches2(host);
    }

    default boolean matches2(java.lang.String host) {
        return matches(host);
    }
}
