/*
 * An IOException subclass whose three constructors pass a message, a cause, or both straight to
 * IOException.
 */
package libs;

import java.io.IOException;

public class IOFailureException extends IOException {

    public IOFailureException(String str) {
        super(str);
    }

    public IOFailureException(String str, Throwable th) {
        super(str, th);
    }

    public IOFailureException(Throwable th) {
        super(th);
    }
}
