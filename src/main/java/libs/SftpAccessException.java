package libs;

/**
 * An SFTP request on a path the session may not use; the server answers permission denied.
 */
public class SftpAccessException extends RuntimeException {

    public SftpAccessException(java.lang.String message) {
        super(message);
    }

    public SftpAccessException(java.lang.String message, Throwable cause) {
        super(message, cause);
    }
}
