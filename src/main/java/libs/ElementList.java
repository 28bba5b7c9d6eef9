package libs;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/** The child elements of one name taken from a parsed element, in document order. */
public class ElementList implements Iterable {
    public final List items;

    public ElementList(List items) {
        this.items = items;
    }

    /** The elements of every list, each element's children with the name, in order. */
    public ElementList getChildren(String name) {
        ArrayList result = new ArrayList();
        for (Object item : this.items) {
            result.addAll(((XmlElement) item).children(name).items);
        }
        return new ElementList(result);
    }

    @Override
    public Iterator iterator() {
        return this.items.iterator();
    }
}
