package libs;

import java.util.Collections;
import java.util.List;

/**
 * A break of a read document (w:br): a line, page or column break. A line break is written as a
 * br element; page and column breaks are left out unless the style map's break mappings
 * ({@link StyleMap#breaks}, the first whose selector accepts the break's type) give them a form.
 */
public final class DocxBreak implements ItemListSource {
    public static final DocxBreak LINE = new DocxBreak("line");
    public static final DocxBreak PAGE = new DocxBreak("page");
    public static final DocxBreak COLUMN = new DocxBreak("column");

    /** "line", "page" or "column". */
    public final String type;

    public DocxBreak(String type) {
        this.type = type;
    }

    @Override
    public List listItems(MultiTypeHolder holder, Object context) {
        StyleMap styles = ((ConversionState) holder.payload).styleMap;
        // A break mapping's selector is given the break's type.
        for (Object item : styles.breaks) {
            RunStyleMapping mapping = (RunStyleMapping) item;
            if (mapping.selector.accepts(this.type)) {
                return mapping.target.transform(new ValueNode() {
                    @Override
                    public List getSecond() {
                        return Collections.EMPTY_LIST;
                    }
                }).getSecond();
            }
        }
        if (this.type.equals("line")) {
            return Collections.singletonList(ByteCodec2.newUnsafeRecord("br", Collections.EMPTY_MAP, Collections.EMPTY_LIST));
        }
        return Collections.EMPTY_LIST;
    }
}
