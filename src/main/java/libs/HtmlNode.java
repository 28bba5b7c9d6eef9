package libs;

/**
 * A node of the HTML tree that the document converter builds: it answers the tree operation a
 * {@link CipherSpec3} names by its id and writes its own markup.
 */
public interface HtmlNode {
    /** Applies the tree operation the visitor's id names (13 strips empty nodes) and returns the result. */
    Object visit(CipherSpec3 visitor);

    /** Appends this node's markup to the StringBuilder the writer holds as payload. */
    void visit(EditActionController writer);
}
