package libs;

/** A reference in the text to a footnote or endnote: the kind of note and its id. */
public class StyleKey {
    public final NoteKind styleId;
    public final String name;

    public StyleKey(NoteKind styleId, String name) {
        this.styleId = styleId;
        this.name = name;
    }
}
