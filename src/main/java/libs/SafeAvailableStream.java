/*
 * Buffered input stream whose available() turns a negative count from the superclass into
 * Integer.MAX_VALUE and passes other counts through.
 */
package libs;

import java.io.InputStream;

public final class SafeAvailableStream extends UncheckedBufferedInputStream {
    @Override
    public final synchronized int available() {
        int retVal = super.available();
        return retVal < 0 ? Integer.MAX_VALUE : retVal;
    }
    public SafeAvailableStream(InputStream stream) {
        super(stream);
    }
}
