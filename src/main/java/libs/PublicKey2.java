package libs;

/**
 * An SSH public key of one of the server's key algorithms.
 */
public interface PublicKey2 {

    /** The key in SSH wire format (algorithm name and key data). */
    byte[] getEncoded() throws WrappedException2;

    /** An id of the key (its fingerprint), under which a session keeps it. */
    String getKeyId();

    /** The name of the JCE provider that does the key's work. */
    String getProviderName();
}
