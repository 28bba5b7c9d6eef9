package libs;

/**
 * Base of a prompt that shows the text it is built with.
 */
public class TextPromptBase {

    /** The prompt's text. */
    public final String text;

    public TextPromptBase(String text) {
        this.text = text;
    }

    @Override
    public String toString() {
        return text;
    }
}
