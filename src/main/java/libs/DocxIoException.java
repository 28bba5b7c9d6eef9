package libs;

import java.io.IOException;
import java.io.UncheckedIOException;

/**
 * Reading a part of a DOCX package failed; carries the I/O error through code that declares
 * none.
 */
public class DocxIoException extends UncheckedIOException {
    public DocxIoException(IOException cause) {
        super(cause);
    }
}
