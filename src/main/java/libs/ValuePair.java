package libs;

/** Two values taken together (a letter and its offset, a buffer and its file offset, ...). */
public final class ValuePair {
    public final Object first;
    public final Object second;

    public ValuePair(Object first, Object second) {
        this.first = first;
        this.second = second;
    }
}
