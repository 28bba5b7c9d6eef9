/*
 * Single-method contract for objects that report whether they are checked.
 */
package libs;

public interface Checkable2 {
    boolean isChecked();
}
