package libs;

/** Takes two objects, such as a style table and the target of one style mapping to store in it. */
public interface TagMarker {
    void accept(Object first, Object second);
}
