package libs;

import java.util.Comparator;

/** Orders objects by the keys a function gives them (kind 2: keys compared by their natural order). */
public final class FunctionAdapter implements Comparator {
    public final ValueMapper keyOf;
    public final byte kind;

    public FunctionAdapter(ValueMapper keyOf, byte kind) {
        this.keyOf = keyOf;
        this.kind = kind;
    }

    @Override
    public int compare(Object first, Object second) {
        return ((Comparable) this.keyOf.apply(first)).compareTo(this.keyOf.apply(second));
    }
}
