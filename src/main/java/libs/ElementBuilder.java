package libs;

import java.util.List;

/** The footnotes or endnotes of a document. */
public final class ElementBuilder {
    public final List notes;

    public ElementBuilder(List notes) {
        this.notes = notes;
    }
}
