package libs;

import java.io.IOException;

/**
 * A checked IOException subtype. The no-argument form leaves the message null.
 */
public final class DataFormatException2 extends IOException {
    public DataFormatException2() {
    }

    public DataFormatException2(java.lang.String message) {
        super(message);
    }
}
