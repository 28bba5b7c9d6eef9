/*
 * A PngFormatException subtype carrying a detail message and its IOException cause.
 */
package libs;

import java.io.IOException;

public final class StreamCipherException extends PngFormatException {

    public StreamCipherException(final String detail, final IOException cause) {
        super(detail, cause);
    }
}
