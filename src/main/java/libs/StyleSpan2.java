package libs;

/**
 * One highlighted stretch of source text: its style and its start and end offsets.
 */
public final class StyleSpan2 {
    /** The style the highlighter gave the stretch (keyword, literal, comment, string, ...). */
    public final int type;
    public final int start;
    public final int end;

    public StyleSpan2(int type, int start, int end) {
        this.type = type;
        this.start = start;
        this.end = end;
    }
}
