package libs;

import java.util.Map;

/** The numbering styles of a document by style id ({@link ReferenceTarget}s), which lists can link to. */
public final class NumberingBuilder {
    public final Map numberingStyles;

    public NumberingBuilder(Map numberingStyles) {
        this.numberingStyles = numberingStyles;
    }

    /** The numbering style with the id, or an empty value. */
    public DocxValue findStyle(String styleId) {
        return DocxValue.ofNullable(this.numberingStyles.get(styleId));
    }
}
