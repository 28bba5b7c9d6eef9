package libs;

/**
 * An FTP server answered a command with an error reply: its code and text.
 */
public class FtpException extends Exception {
    /** The reply code (4xx or 5xx). */
    public final int code;

    public FtpException(int code, java.lang.String message) {
        super(code + " " + message);
        this.code = code;
    }
}
