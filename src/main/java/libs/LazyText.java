package libs;

/**
 * The text of a file being loaded into the code editor, appended to char by char; once complete
 * it becomes the editor's {@link EditableText}.
 */
public class LazyText extends EditorText {

    /**
     * Starts with text's chars start..end.
     *
     * @param capacity how many chars the file is expected to hold
     */
    public LazyText(CharSequence text, int start, int end, int capacity) {
        super(text, start, end);
        this.capacity = capacity;
    }

    /**
     * The expected size given when the text was made.
     */
    public final int capacity;

    /**
     * The whole text as a String.
     */
    public java.lang.String getText() {
        return toString();
    }

    public java.lang.String getContent() { return getText(); }
    public java.lang.String getString() { return getText(); }
    public java.lang.String asString() { return getText(); }
}
