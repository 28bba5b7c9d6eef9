package libs;

/**
 * An element of a document that carries an id: its tag name and the id.
 */
public abstract class IdTaggedNode {
    /** The value of the element's id attribute. */
    public final String id;

    protected IdTaggedNode(String id) {
        this.id = id;
    }

    /** The element's tag name. */
    public abstract String getTagName();
}
