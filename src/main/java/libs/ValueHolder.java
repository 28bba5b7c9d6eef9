/*
 * Immutable box whose equality, hash and text all follow the wrapped value, so two holders with
 * equal values match.
 */
package libs;

import java.lang.Object;
import java.lang.String;

public class ValueHolder {
    public final Object value;

    public ValueHolder(Object value) {
        this.value = value;
    }

    @Override
    public final boolean equals(Object obj) {
        // The instanceof check admits subclasses; value must be non-null, or equals and hashCode
        // throw NullPointerException.
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof ValueHolder)) {
            return false;
        }
        ValueHolder that = (ValueHolder) obj;
        return this.value.equals(that.value);
    }

    @Override
    public final int hashCode() {
        return this.value.hashCode();
    }

    @Override
    public final String toString() {
        // Uses the runtime class name, for example "[ValueHolder] 42" for a value of 42.
        StringBuilder sb = new StringBuilder();
        sb.append("[");
        sb.append(getClass().getSimpleName());
        sb.append("] ");
        sb.append(this.value);
        return sb.toString();
    }
}
