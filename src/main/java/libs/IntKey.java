/*
 * Immutable int wrapper that works as a hash key. Two instances are equal exactly when their
 * values match.
 */
package libs;

public final class IntKey {
    public final int value;

    @Override
    public final boolean equals(final java.lang.Object object) {
        if (this == object) {
            return true;
        }
        if (object instanceof IntKey) {
            final int i = ((IntKey) object).value;
            if (this.value == i) {
                return true;
            }
            return false;
        }
        return false;
    }

    @Override
    public final int hashCode() {
        // Equal values give equal hashes, as hash maps require. For example, 2 gives 62; large
        // values wrap around on int overflow.
        return this.value * 31;
    }

    public IntKey(final int i) {
        this.value = i;
    }
}
