/*
 * Mutable holder for one boolean; the no-argument constructor leaves it false.
 */
package libs;

public final class BooleanFlag {
    public boolean enabled;

    public BooleanFlag(boolean isEnabled) {
        this.enabled = isEnabled;
    }

    public BooleanFlag() {
    }
}
