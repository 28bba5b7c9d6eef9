package libs;

/**
 * The composite (Type 0) font a CID-keyed descendant font belongs to.
 */
public class ParentFont {
    /** The composite font's dictionary. */
    public final PdfDictionary dictionary;

    public ParentFont(PdfDictionary dictionary) {
        this.dictionary = dictionary;
    }
}
