/*
 * Checked exception whose constructor passes the given text unchanged as its message.
 */
package exceptions;

public class StartupLockedException extends Exception {
    public StartupLockedException(String msgForUsers) {
        super(msgForUsers);
    }
}
