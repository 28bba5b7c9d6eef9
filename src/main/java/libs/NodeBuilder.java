package libs;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Converts the elements of a read document to HTML nodes. Each element writes itself
 * ({@link ItemListSource#listItems}) given a holder of this converter and the writing context;
 * the converter keeps the style map, the warnings, the note and comment references met so far,
 * and the prefix put before every generated id.
 */
public final class NodeBuilder extends ConversionState implements RenderEngine, NodeRenderer, HtmlRenderer {
    /** The context of elements outside any table header row. */
    public static final ListingOps ROOT = new RowFlag(false);

    /** Footnote and endnote references met, in order. */
    public List noteReferences = new ArrayList();
    /** Comments referenced, with the labels their references were written with, in order. */
    public List commentReferences = new ArrayList();
    /** Put before every id this converter writes, so several documents can share one page. */
    public String idPrefix = "";
    /** Whether paragraphs with no content are kept as empty p elements. */
    public boolean preserveEmpty;
    /** Turns images into the attributes of their img elements. */
    public MapSource converter;
    /** Comment id to comment body. */
    public Map commentBodies;

    /** The HTML nodes of every element, in order. */
    public List convertChildren(List elements, ListingOps context) {
        MultiTypeHolder holder = new MultiTypeHolder(this, (byte) 13);
        ArrayList nodes = new ArrayList();
        for (Object element : elements) {
            nodes.addAll(((ItemListSource) element).listItems(holder, context));
        }
        return nodes;
    }

    @Override
    public List renderAll(List elements, RowFlag context) {
        return convertChildren(elements, context);
    }

    @Override
    public List renderChildren(List children, RowFlag context) {
        return convertChildren(children, context);
    }

    /** The rows of a table, written in the context of header or body rows. */
    public List groupRows(List rows, RowFlag context) {
        return convertChildren(rows, context);
    }

    @Override
    public String anchorId(String name) {
        return this.idPrefix + name;
    }

    /** The id of the target of a note or comment reference, such as "footnote-1". */
    public String anchorFor(String type, String id) {
        return this.idPrefix + type + "-" + id;
    }

    /** The id of the reference to a note or comment, such as "comment-ref-1". */
    public String idFor(String type, String id) {
        return this.idPrefix + type + "-ref-" + id;
    }
}
