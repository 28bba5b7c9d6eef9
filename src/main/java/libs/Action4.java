/*
 * Declares a single no-argument callback that returns nothing.
 */
package libs;

public interface Action4 {
    void execute();
}
