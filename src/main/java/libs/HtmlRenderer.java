package libs;

import java.util.List;

/** Renders the children of a link and names the anchors links point at. */
public interface HtmlRenderer {
    /** The id an anchor of the document gets in the HTML (the id prefix applied). */
    String anchorId(String name);

    /** The HTML nodes of the children, in order. */
    List renderChildren(List children, RowFlag context);
}
