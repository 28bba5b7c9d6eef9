package libs;

import java.util.Collections;
import java.util.List;

/** A tab of a read document (w:tab); written as a tab character. */
public final class DocxTab implements ItemListSource {
    /** Every tab is the same. */
    public static final DocxTab INSTANCE = new DocxTab();

    @Override
    public List listItems(MultiTypeHolder holder, Object context) {
        return Collections.singletonList(new EscapedText("\t"));
    }
}
