package libs;

import java.io.IOException;

/**
 * Thrown when bencoded data (as in .torrent files) breaks the format.
 */
public class BencodeException extends IOException {
    public BencodeException(String message) {
        super(message);
    }
}
