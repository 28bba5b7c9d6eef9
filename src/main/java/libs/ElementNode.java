package libs;

import java.util.List;

/** A document element that holds child elements, such as a hyperlink. */
public interface ElementNode {
    List getChildren();
}
