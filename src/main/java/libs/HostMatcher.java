package libs;

/**
 * A host pattern of a known-hosts entry (a plain or wildcard list, or a hashed name).
 */
public interface HostMatcher {

    /** Whether {@code host} is one of the hosts the pattern names. */
    boolean matches(java.lang.String host);
}
