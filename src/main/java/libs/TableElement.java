package libs;

import java.util.List;

/** A document element that holds child elements, such as a table cell. */
public interface TableElement {
    List getChildren();
}
