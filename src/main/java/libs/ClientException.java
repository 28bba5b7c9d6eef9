package libs;

/**
 * A failure of an FTP client command, with the server's reply text.
 */
public class ClientException extends java.io.IOException {
    public ClientException(java.lang.String message) {
        super(message);
    }
}
