/*
 * Adds a reset operation to the Releasable contract.
 */
package libs;

public interface Resettable extends Releasable {
    void reset();
}
