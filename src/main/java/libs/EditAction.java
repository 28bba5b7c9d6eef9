package libs;

/**
 * One edit of the editor's text: at start, before was replaced by after.
 */
public final class EditAction {
    public final int start;
    public final CharSequence before;
    public final CharSequence after;

    public EditAction(int start, CharSequence before, CharSequence after) {
        this.start = start;
        this.before = before;
        this.after = after;
    }
}
