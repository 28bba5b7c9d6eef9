package libs;

/**
 * An SFTP request failed with the status code the server returned (SSH_FX_*).
 */
public class SftpStatusException extends java.io.IOException {
    /** The SFTP status code (2 no such file, 3 permission denied, 4 failure, ...). */
    public final int status;

    public SftpStatusException(int status, java.lang.String message) {
        super(message);
        this.status = status;
    }
}
