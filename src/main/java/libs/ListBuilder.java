package libs;

import java.util.List;

/** A document as read: its body elements, its notes and its comments. */
public final class ListBuilder {
    public final List children;
    public final ElementBuilder notes;
    public final List comments;

    public ListBuilder(List children, ElementBuilder notes, List comments) {
        this.children = children;
        this.notes = notes;
        this.comments = comments;
    }
}
