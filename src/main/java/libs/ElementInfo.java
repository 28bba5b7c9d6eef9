package libs;

import java.util.List;

/** A comment read from a document: its id, its body elements and the author's initials (an optional value). */
public final class ElementInfo {
    public final String id;
    public final List body;
    public final Object initials;

    public ElementInfo(String id, List body, Object initials) {
        this.id = id;
        this.body = body;
        this.initials = initials;
    }
}
