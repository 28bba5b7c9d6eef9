/*
 * IOException subclass that carries only a message.
 */
package libs;

import java.io.IOException;

public final class DecodeException4 extends IOException {
    public DecodeException4(java.lang.String message) {
        super(message);
    }
}
