package libs;

import java.util.List;

/**
 * A document read for conversion: its body elements, its notes and its comments. The reader
 * builds it as a {@link ListBuilder}.
 */
public class StyleContext {
    public final List body;
    public final StyleRegistry registry;
    /** The comments of the document. */
    public final Iterable items;

    public StyleContext(List body, StyleRegistry registry, Iterable items) {
        this.body = body;
        this.registry = registry;
        this.items = items;
    }

    /** The body elements. */
    public List children() {
        return this.body;
    }
}
