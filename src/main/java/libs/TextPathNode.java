/*
 * Node named textPath holding text, a font Length and a TextLayer; provide() returns that layer as
 * is, null until assigned.
 */
package libs;

public final class TextPathNode extends TextContainer implements TextContentChild {
    public TextLayer pathData;
    public java.lang.String text;
    public Length font;

    @Override
    public final java.lang.String getNodeName() {
        return "textPath";
    }

    @Override
    public final TextLayer provide() {
        return this.pathData;
    }
}
