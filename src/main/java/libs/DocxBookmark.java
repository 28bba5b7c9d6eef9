package libs;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;

/**
 * A bookmark of a read document (w:bookmarkStart), the target of links within the document.
 * Written as an empty a element with the bookmark's id, kept although it is empty.
 */
public final class DocxBookmark implements ItemListSource {
    public final String name;

    public DocxBookmark(String name) {
        this.name = name;
    }

    @Override
    public List listItems(MultiTypeHolder holder, Object context) {
        HashMap attributes = new HashMap();
        attributes.put("id", ((HtmlRenderer) holder.payload).anchorId(this.name));
        return Collections.singletonList(ByteCodec2.newUnsafeRecord("a", attributes,
                Collections.singletonList(SourceCodeScanner.INSTANCE)));
    }
}
