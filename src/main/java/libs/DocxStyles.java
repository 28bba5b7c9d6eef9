package libs;

import java.util.Map;

/** The styles a document defines, by kind, each by style id. */
public class DocxStyles {
    public final Map paragraphStyles;
    public final Map characterStyles;
    public final Map tableStyles;
    public final Map numberingStyles;

    public DocxStyles(Map paragraphStyles, Map characterStyles, Map tableStyles, Map numberingStyles) {
        this.paragraphStyles = paragraphStyles;
        this.characterStyles = characterStyles;
        this.tableStyles = tableStyles;
        this.numberingStyles = numberingStyles;
    }
}
