/*
 * Leaf entry that holds a fixed string and returns it as its name.
 */
package libs;

import java.util.Collections;

public final class XmlText implements EntrySource {
    public final java.lang.String value;

    public XmlText(java.lang.String value) {
        this.value = value;
    }

    @Override // libs.EntrySource
    public final java.util.List readEntries(ScrollerCompat scroller) {
        // Ignores the scroller and returns an unmodifiable one-element list holding this node.
        return Collections.singletonList(this);
    }

    @Override // libs.EntrySource
    public final java.lang.String getName() {
        return this.value;
    }

    @Override
    public final java.lang.String toString() {
        return StringHelper.appendTwo(new StringBuilder("XmlTextNode(value="), this.value, ")");
    }
}
