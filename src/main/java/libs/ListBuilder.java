package libs;

import java.util.List;

/** A document as read: its body elements, its notes and its comments. */
public final class ListBuilder extends StyleContext {
    public final List children;
    public final ElementBuilder notes;
    public final List comments;

    public ListBuilder(List children, ElementBuilder notes, List comments) {
        super(children, notes, comments);
        this.children = children;
        this.notes = notes;
        this.comments = comments;
    }
}
