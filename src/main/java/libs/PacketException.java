package libs;

import java.io.IOException;

/** An SFTP request failed: the server's status code and message, or an unreadable reply. */
public class PacketException extends IOException {
    /** The server's status code, or 0 when the reply could not be read. */
    public int code;

    public PacketException(String message) {
        super(message);
    }

    public PacketException(Throwable cause) {
        super(cause);
    }
}
