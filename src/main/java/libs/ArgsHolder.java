package libs;

/**
 * Three values handed together to a callback, each cast by the receiver to the type it expects.
 */
public class ArgsHolder {
    public final Object first;
    public final Object second;
    public final Object third;

    public ArgsHolder(Object first, Object second, Object third) {
        this.first = first;
        this.second = second;
        this.third = third;
    }
}
