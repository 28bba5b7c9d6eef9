package libs;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

/**
 * Writes the notes and comments gathered while converting a document: kind 0 makes the li of a
 * footnote or endnote, kind 1 the dt and dd of a comment; each ends with a link back to where it
 * was referenced.
 */
public final class ListStyler implements ValueMapper {
    public final NodeBuilder converter;
    public final byte kind;

    public ListStyler(NodeBuilder converter, byte kind) {
        this.converter = converter;
        this.kind = kind;
    }

    @Override
    public Object apply(Object item) {
        if (this.kind == 0) {
            ResourceEntry note = (ResourceEntry) item;
            String type = String.valueOf(note.type).toLowerCase(Locale.ROOT);
            ArrayList body = new ArrayList(this.converter.convertChildren(note.items, NodeBuilder.ROOT));
            body.add(backLink(type, note.name));
            HashMap attributes = new HashMap();
            attributes.put("id", this.converter.anchorFor(type, note.name));
            return ByteCodec2.newUnsafeRecord("li", attributes, body);
        }
        NoteEntry entry = (NoteEntry) item;
        Note comment = entry.comment;
        HashMap termAttributes = new HashMap();
        termAttributes.put("id", this.converter.anchorFor("comment", comment.id));
        HtmlElement term = ByteCodec2.newUnsafeRecord("dt", termAttributes,
                Collections.singletonList(new EscapedText("Comment " + entry.label)));
        ArrayList body = new ArrayList(this.converter.convertChildren(comment.body, NodeBuilder.ROOT));
        body.add(backLink("comment", comment.id));
        HtmlElement description = ByteCodec2.newUnsafeRecord("dd", Collections.emptyMap(), body);
        return Arrays.asList(term, description);
    }

    /** A paragraph holding a link back to the reference, merged into the note's last paragraph. */
    private HtmlElement backLink(String type, String id) {
        HashMap attributes = new HashMap();
        attributes.put("href", "#" + this.converter.idFor(type, id));
        HtmlElement link = ByteCodec2.newUnsafeRecord("a", attributes, Collections.singletonList(new EscapedText("\u2191")));
        List children = Arrays.asList(new EscapedText(" "), link);
        return ByteCodec2.newRecord("p", Collections.emptyMap(), new ArrayList(children));
    }
}
