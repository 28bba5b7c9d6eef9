package libs;

/** Two values returned together, such as a result and the warnings reading it gave. */
public final class Tuple {
    public final Object first;
    public final Object second;

    public Tuple(Object first, Object second) {
        this.first = first;
        this.second = second;
    }
}
