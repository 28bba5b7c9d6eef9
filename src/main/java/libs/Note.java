package libs;

import java.util.List;

/** A comment of a document: its id, its body and the author's initials used as its label. */
public final class Note {
    public final String id;
    public final List body;
    public final DocxValue label;
    public final DocxValue author;

    public Note(String id, List body, DocxValue author, DocxValue label) {
        this.id = id;
        this.body = body;
        this.author = author;
        this.label = label;
    }
}
