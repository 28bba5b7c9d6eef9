package libs;

/** A run of plain text in a converted document. */
public class TextNode {
    public final String text;

    public TextNode(String text) {
        this.text = text;
    }
}
