/*
 * Holds an int that may be absent, in the manner of OptionalInt. EMPTY is a shared absent
 * instance.
 */
package libs;

public final class OptionalIntValue {
    public static final OptionalIntValue EMPTY = new OptionalIntValue();

    public final boolean present;
    public final int value;

    public OptionalIntValue() {
        this.present = false;
        this.value = 0;
    }

    public OptionalIntValue(int n) {
        this.present = true;
        this.value = n;
    }

    @Override
    public final boolean equals(java.lang.Object o) {
        if (this == o) {
            return true;
        }

        if (!(o instanceof OptionalIntValue)) {
            return false;
        }

        OptionalIntValue other = (OptionalIntValue)o;
        // Two present values compare by value; otherwise the two are equal only when both are
        // absent.
        return this.present && other.present ? this.value == other.value : this.present == other.present;
    }

    @Override
    public final int hashCode() {
        // An absent value hashes to 0, the same as a present 0. equals still tells the two apart.
        return this.present ? this.value : 0;
    }

    @Override
    public final java.lang.String toString() {
        return this.present ? StringHelper.concatWithInt("OptionalInt[", this.value, "]") : "OptionalInt.empty";
    }
}
