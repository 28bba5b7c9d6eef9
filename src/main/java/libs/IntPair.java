/*
 * Mutable pair of ints with value equality, so it can serve as a key in hash-based collections as
 * long as its fields do not change while it is stored.
 */
package libs;

public class IntPair
{
    public int first;
    public int second;

    public IntPair(final int first, final int second) {
        this.first = first;
        this.second = second;
    }

    @Override
    public final boolean equals(final Object o) {
        if (this == o) {
            return true;
        }
        if (o == null) {
            return false;
        }
        // Exact class comparison means an IntPair never equals an instance of a subclass, even
        // with the same values.
        if (this.getClass() != o.getClass()) {
            return false;
        }
        final IntPair intPair = (IntPair)o;
        return this.second == intPair.second && this.first == intPair.first;
    }

    @Override
    public final int hashCode() {
        // For example, first 2 and second 3 give (3 + 31) * 31 + 2 = 1056.
        return (this.second + 31) * 31 + this.first;
    }
}
