package libs;

/**
 * Holds one GraphNode in a final field. The reference cannot be reassigned.
 */
public final class ValueHolder4 {

    public final GraphNode value;

    public ValueHolder4(final GraphNode value) {
        this.value = value;
    }

}
