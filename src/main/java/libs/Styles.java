package libs;

import java.util.Collections;
import java.util.Map;

/**
 * The styles a document's styles part defines, by kind, each by style id; a document without a
 * styles part has {@link #EMPTY}.
 */
public final class Styles extends DocxStyles {
    /** No styles of any kind. */
    public static final Styles EMPTY = new Styles(Collections.emptyMap(), Collections.emptyMap(), Collections.emptyMap(), Collections.emptyMap());

    public Styles(Map paragraphStyles, Map characterStyles, Map tableStyles, Map numberingStyles) {
        super(paragraphStyles, characterStyles, tableStyles, numberingStyles);
    }
}
