package libs;

/** A comment referenced in the text, with the label ("[JS1]") its reference was written with. */
public final class NoteEntry {
    public final String label;
    public final Note comment;

    public NoteEntry(String label, Note comment) {
        this.label = label;
        this.comment = comment;
    }
}
