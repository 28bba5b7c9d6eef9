package libs;

/**
 * Reads one note element (w:footnote or w:endnote) of a document's notes part, for the notes
 * reader ({@link Dispatcher} built with the body reader, the element name and the
 * {@link NoteKind}): the note, its id and body, paired with the warnings reading the body gave.
 */
public final class NoteReader implements ValueMapper {
    public final Dispatcher notes;

    public NoteReader(Dispatcher notes) {
        this.notes = notes;
    }

    @Override
    public Object apply(Object value) {
        XmlElement element = (XmlElement) value;
        String id = element.getAttribute("w:id");
        ItemPartition body = ((ServiceFactory) this.notes.secondary).build(element.getChildren());
        return new ValuePair(new ResourceEntry((NoteKind) this.notes.tertiary, id, body.firstList), body.combined);
    }
}
