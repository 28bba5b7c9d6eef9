package libs;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** The footnotes or endnotes of a document, as read, and by kind and id. */
public final class ElementBuilder extends StyleRegistry {
    public final List notes;

    /** notes: {@link ResourceEntry}s; a note whose kind and id repeat an earlier one replaces it. */
    public ElementBuilder(List notes) {
        super(byKindAndId(notes));
        this.notes = notes;
    }

    private static Map byKindAndId(List notes) {
        HashMap byKind = new HashMap();
        for (Object item : notes) {
            ResourceEntry note = (ResourceEntry) item;
            Map byId = (Map) byKind.get(note.type);
            if (byId == null) {
                byId = new HashMap();
                byKind.put(note.type, byId);
            }
            byId.put(note.name, note);
        }
        return byKind;
    }
}
