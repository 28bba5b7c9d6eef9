package libs;

import java.util.List;

/** Turns the child elements of a table cell into HTML nodes. */
public interface NodeRenderer {
    /** The HTML nodes of every child, in order. */
    List renderAll(List children, RowFlag context);
}
