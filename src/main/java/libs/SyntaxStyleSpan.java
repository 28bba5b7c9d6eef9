package libs;

/**
 * One highlighted stretch of source text: its style and its start and end offsets. It is the
 * editor text's {@link StyleSpan}, whose colour is the style.
 */
public final class SyntaxStyleSpan extends StyleSpan {
    /** The style the highlighter gave the stretch (keyword, literal, comment, string, ...). */
    public final int type;

    public SyntaxStyleSpan(int type, int start, int end) {
        super(type, start, end);
        this.type = type;
    }
}
