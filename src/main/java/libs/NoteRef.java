package libs;

/** A reference in the text to a note or comment, by its id. */
public class NoteRef {
    public final String id;

    public NoteRef(String id) {
        this.id = id;
    }
}
