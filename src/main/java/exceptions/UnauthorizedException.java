/*
 * IOException subtype built from a message, from another exception's string form, or with no
 * message.
 */
package exceptions;

import java.io.IOException;

public class UnauthorizedException extends IOException {
    public UnauthorizedException(String s) {
        super(s);
    }

    public UnauthorizedException(Exception s) {
        super("" + s);
    }

    public UnauthorizedException() {
    }
}
