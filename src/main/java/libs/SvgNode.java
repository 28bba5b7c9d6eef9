package libs;

/**
 * A node of a parsed SVG document, with the container it sits in.
 */
public abstract class SvgNode {
    /** The container holding this node; null for the root. */
    public Parser parent;

    /** The element's tag name; plain nodes have none. */
    public java.lang.String getNodeName() {
        return "";
    }

    /** Same as {@link #getNodeName()}. */
    public final java.lang.String getElementName() {
        return getNodeName();
    }

    /** Same as {@link #getNodeName()}. */
    public final java.lang.String getName() {
        return getNodeName();
    }

    /** Same as {@link #getNodeName()}. */
    public final java.lang.String asText() {
        return getNodeName();
    }

    @Override
    public java.lang.String toString() {
        return getNodeName();
    }
}
