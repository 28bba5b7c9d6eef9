package libs;

/** Whether a note of a document is a footnote or an endnote. */
public enum NoteKind {
    FOOTNOTE,
    ENDNOTE
}
