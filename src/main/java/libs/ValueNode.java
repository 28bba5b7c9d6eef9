package libs;

import java.util.List;

/**
 * Produces the HTML nodes of a piece of a document when asked, so that wrappers (bold, links,
 * style mappings) can be laid around the content before it is made.
 */
public abstract class ValueNode {
    /** Makes the nodes. */
    public abstract List getSecond();

    /** Same as {@link #getSecond()}. */
    public final List get_2() {
        return getSecond();
    }
}
