/*
 * Checked exception with no detail message that keeps the given path in a final field.
 */
package exceptions;

public class RemotePathException extends Exception {
    public final String remotePath;

    public RemotePathException(String path) {
        this.remotePath = path;
    }
}
