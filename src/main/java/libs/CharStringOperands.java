package libs;

import java.util.Arrays;

/**
 * The bytes of a charstring operator (one, or two for an escaped 12 x operator), compared by
 * value so they can key the operator tables.
 */
public final class CharStringOperands {
    public int[] values;

    public CharStringOperands() {
    }

    public CharStringOperands(int b0) {
        this.values = new int[]{b0};
    }

    public CharStringOperands(int b0, int b1) {
        this.values = new int[]{b0, b1};
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof CharStringOperands && Arrays.equals(values, ((CharStringOperands) other).values);
    }

    @Override
    public int hashCode() {
        return Arrays.hashCode(values);
    }

    @Override
    public String toString() {
        return Arrays.toString(values);
    }
}
