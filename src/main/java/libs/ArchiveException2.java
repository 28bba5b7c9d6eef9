/*
 * Checked exception that carries nothing but a message string.
 */
package libs;

public final class ArchiveException2 extends Exception {
    public ArchiveException2(java.lang.String msg) {
        super(msg);
    }
}
