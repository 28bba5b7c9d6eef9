package libs;

/**
 * Holds one GraphNode in a final field. The reference cannot be reassigned.
 */
public final class GraphEdge {

    public final GraphNode value;

    public GraphEdge(final GraphNode value) {
        this.value = value;
    }

}
