package libs;

/**
 * One SSH user authentication method of the server.
 */
public interface Authenticator {

    /** The method's name, such as "keyboard-interactive". */
    String getMethod();

    /** Handles a client message; false when it is not for this method. */
    boolean checkSignature(byte[] signature);

    /** Handles a client message for the named algorithm; true when it completed the method. */
    boolean checkNamedSignature(String algorithm, byte[] signature);
}
