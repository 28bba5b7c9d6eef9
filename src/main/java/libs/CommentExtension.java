package libs;

import java.util.HashMap;

/**
 * The text of a GIF comment extension.
 */
public class CommentExtension extends BaseDirectory {
    public static final HashMap tagNames = new HashMap();

    static {
        tagNames.put(1, "Comment");
    }

    public CommentExtension(EncodedText comment) {
        setObject(1, comment);
    }

    @Override
    public final HashMap getTagNameMap() {
        return tagNames;
    }

    @Override
    public final java.lang.String getName() {
        return "GIF Comment";
    }
}
