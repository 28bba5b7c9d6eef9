package libs;

/**
 * Login to a server or session was refused: an unknown user, or a wrong password or key.
 */
public class AuthException extends java.io.IOException {
    public AuthException(java.lang.String message) {
        super(message);
    }
}
