package libs;

import java.io.IOException;

/** An error in an SSH connection. */
public class SshException extends IOException {

    public SshException(String message) {
        super(message);
    }

    public SshException(Throwable cause) {
        super(cause);
    }
}
