package libs;

/** Finds the list levels of a document's numbering, following numbering styles that link to another list. */
public interface ReferenceResolver {
    /** The level of the list with the id, or an empty value. */
    DocxValue resolve(String numId, String level);

    /** The numbering style with the id (a {@link ReferenceTarget}), or an empty value. */
    DocxValue findStyle(String styleId);
}
