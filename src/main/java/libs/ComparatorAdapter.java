package libs;

import java.util.Comparator;

/** Compares two objects through another comparator, by their texts. */
public final class ComparatorAdapter implements Comparator<Object> {
    public final Comparator comparator;
    public final byte kind;

    public ComparatorAdapter(Comparator comparator, byte kind) {
        this.comparator = comparator;
        this.kind = kind;
    }

    @Override
    public int compare(Object first, Object second) {
        return comparator.compare(String.valueOf(first), String.valueOf(second));
    }
}
