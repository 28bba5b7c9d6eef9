package libs;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

/**
 * A reference in the text of a read document to a footnote or endnote. Written as a superscript
 * link to the note, numbered by the references met so far ("[1]"); the converter keeps it so the
 * note is written after the body.
 */
public final class NoteReference extends StyleKey implements ItemListSource {
    public NoteReference(NoteKind kind, String id) {
        super(kind, id);
    }

    @Override
    public List listItems(MultiTypeHolder holder, Object context) {
        NodeBuilder converter = (NodeBuilder) holder.payload;
        String type = String.valueOf(this.styleId).toLowerCase(Locale.ROOT);
        converter.noteReferences.add(this);
        HashMap attributes = new HashMap();
        attributes.put("href", "#" + converter.anchorFor(type, this.name));
        attributes.put("id", converter.idFor(type, this.name));
        HtmlElement link = ByteCodec2.newUnsafeRecord("a", attributes,
                Collections.singletonList(new EscapedText("[" + converter.noteReferences.size() + "]")));
        return Collections.singletonList(ByteCodec2.newUnsafeRecord("sup", Collections.EMPTY_MAP,
                Collections.singletonList(link)));
    }
}
