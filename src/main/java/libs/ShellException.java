package libs;

/**
 * A command run in a remote shell failed or could not be started.
 */
public class ShellException extends java.io.IOException {
    public ShellException(java.lang.String message) {
        super(message);
    }
}
