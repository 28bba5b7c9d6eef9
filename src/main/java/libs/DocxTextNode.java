package libs;

import java.util.Collections;
import java.util.List;

/** A piece of text of a read document (w:t); written as the text itself. */
public final class DocxTextNode extends TextNode implements ItemListSource {
    public DocxTextNode(String text) {
        super(text);
    }

    @Override
    public List listItems(MultiTypeHolder holder, Object context) {
        return Collections.singletonList(new EscapedText(this.text));
    }
}
