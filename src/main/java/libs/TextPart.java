package libs;

/** A piece of text, such as the local part of a qualified name. */
public class TextPart {
    public final String text;

    public TextPart(String text) {
        this.text = text;
    }
}
