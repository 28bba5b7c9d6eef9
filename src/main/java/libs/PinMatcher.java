package libs;

import java.security.PublicKey;

/**
 * One line of a known-hosts file: which hosts it names, the key it pins for them, and its text.
 */
public interface PinMatcher {

    /** Whether the line names {@code hostname}. */
    boolean matchesHost(java.lang.String hostname);

    /** Whether the line pins {@code publicKey}; a key of another kind for the host is a mismatch. */
    boolean matchesPublicKey(PublicKey publicKey) throws KeyMismatchException;

    /** Whether the line is for {@code hostname} with a key of {@code algorithm}. */
    boolean matchesType(HashAlgorithm algorithm, java.lang.String hostname);

    /** The line as it is written to the file. */
    java.lang.String toPinString();
}
