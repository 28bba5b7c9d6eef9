package libs;

import java.util.List;

/**
 * A reference in the text of a read document to a comment. Written only where the style map maps
 * comment references ({@link StyleMap#commentReference}): then as a link to the comment, which
 * the converter keeps so the comment is written after the body.
 */
public final class CommentReference extends NoteRef implements ItemListSource {
    public CommentReference(String id) {
        super(id);
    }

    @Override
    public List listItems(final MultiTypeHolder holder, Object context) {
        Object mapped = ((ConversionState) holder.payload).styleMap.commentReference.value;
        if (mapped == null) {
            return java.util.Collections.EMPTY_LIST;
        }
        final CommentReference reference = this;
        return ((ValueTransform) mapped).transform(new ValueNode() {
            @Override
            public List getSecond() {
                return (List) new MultiTask(holder, reference, (byte) 9).get();
            }
        }).getSecond();
    }
}
