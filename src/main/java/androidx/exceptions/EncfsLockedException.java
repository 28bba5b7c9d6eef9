/*
 * Checked exception whose only constructor hands the catcher an untyped target object and a path
 * string.
 */
package androidx.exceptions;

public class EncfsLockedException extends Exception {
    public Object lockedTarget;
    public String configPath;

    public EncfsLockedException(Object lockedTarget, String configPath) {
        this.lockedTarget = lockedTarget;
        this.configPath = configPath;
    }
}
