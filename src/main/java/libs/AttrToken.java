/*
 * Wraps an Attr as a Token. getStyle returns the Attr itself, and the item getters convert its
 * elements through AttrEntry.getInstance, building new results from the current element list on
 * each call.
 */
package libs;

public final class AttrToken extends Token {
    public Attr attr;

    @Override
    public final Style getStyle() {
        return attr;
    }

    public final AttrEntry getFirstItem() {
        // An empty element list gives null here, so callers must check the result.
        if (attr.elements.size() == 0) {
            return null;
        }
        return AttrEntry.getInstance(attr.elementAt(0));
    }

    public final AttrEntry[] getAllItems() {
        int count = attr.elements.size();
        AttrEntry[] items = new AttrEntry[count];
        for (int i = 0; i != count; i++) {
            items[i] = AttrEntry.getInstance(attr.elementAt(i));
        }

        return items;
    }

    public final boolean hasMultipleItems() {
        return attr.elements.size() > 1;
    }
}
