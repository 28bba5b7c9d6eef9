package libs;

import java.util.Collections;
import java.util.List;

/**
 * A paragraph of a read document: its style and its list level, if it has them, and its content.
 * Written with the first of the style map's paragraph mappings ({@link StyleMap#paragraphs}) whose
 * selector accepts it, else as a p element (with a warning when its style is not mapped). Empty paragraphs are
 * kept only where the converter keeps them ({@link NodeBuilder#preserveEmpty}).
 */
public final class DocxParagraph implements ItemListSource, ListHolder, ParagraphFactory {
    /** The paragraph's style, a {@link StyleLabel}, or empty. */
    public final DocxValue style;
    /** The paragraph's list level, a {@link NumberingLevel}, or empty. */
    public final DocxValue numbering;
    public final List children;

    public DocxParagraph(DocxValue style, DocxValue numbering, List children) {
        this.style = style;
        this.numbering = numbering;
        this.children = children;
    }

    @Override
    public List getItems() {
        return this.children;
    }

    @Override
    public List listItems(final MultiTypeHolder holder, final Object context) {
        final NodeBuilder converter = (NodeBuilder) holder.payload;
        ValueTransform mapping = null;
        // A paragraph mapping's selector is given the paragraph.
        for (Object item : converter.styleMap.paragraphs) {
            RunStyleMapping entry = (RunStyleMapping) item;
            if (entry.selector.accepts(this)) {
                mapping = entry.target;
                break;
            }
        }
        if (mapping == null) {
            if (this.style.isPresent()) {
                converter.messages.add("Unrecognised paragraph style: " + ((StyleLabel) this.style.get()).getDisplayName());
            }
            mapping = SelectorCompiler.compileSimple("p");
        }
        final List content = this.children;
        return mapping.transform(new ValueNode() {
            @Override
            public List getSecond() {
                List nodes = converter.convertChildren(content, (ListingOps) context);
                // A kept empty paragraph is marked so that stripping empty nodes leaves it.
                return converter.preserveEmpty
                        ? ChunkHeader2.concat(Collections.singletonList(SourceCodeScanner.INSTANCE), nodes)
                        : nodes;
            }
        }).getSecond();
    }
}
