package libs;

/** Takes two objects, such as a table to fill and the value to store in it. */
public interface BiTransformer {
    void accept(Object first, Object second);
}
