package libs;

import java.io.IOException;

/** A codec met data it cannot encode or decode. */
public class CodecException extends IOException {
    public CodecException(String message) {
        super(message);
    }
}
