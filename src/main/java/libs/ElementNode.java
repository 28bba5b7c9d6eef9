package libs;

import java.util.List;

/** A document element that holds child elements, such as a hyperlink. */
public interface ElementNode extends ListHolder {
    List getChildren();

    /** The child elements, as a {@link ListHolder} gives them (the plain-text writer reads them). */
    @Override
    default List getItems() {
        return getChildren();
    }
}
