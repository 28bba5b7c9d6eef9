package libs;

/** Takes two objects, such as a container and the item to add to it. */
public interface ObjectBiConsumer {
    void accept(Object first, Object second);
}
