package libs;

/**
 * A scratch copy of the editor's text that an undo step is worked out on.
 */
public final class TextBuffer extends EditorText {

    /**
     * A copy of text's first length chars.
     */
    public TextBuffer(int length, CharSequence text) {
        super(text, 0, length);
    }
}
