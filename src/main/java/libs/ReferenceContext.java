package libs;

import java.util.Map;

/** An abstract list of a document: its levels by level number, or the numbering style it links to instead. */
public final class ReferenceContext {
    /** The id of the numbering style the list's levels are taken from, or empty. */
    public final DocxValue linkedSource;
    /** Level number to level. */
    public final Map lookupTable;

    public ReferenceContext(DocxValue linkedSource, Map lookupTable) {
        this.linkedSource = linkedSource;
        this.lookupTable = lookupTable;
    }
}
