package libs;

/** The style map every conversion falls back on: Word's built-in heading, note and link styles. */
public final class DefaultStyles {
    public static final StyleMap styleMap = StyleMapParser.parse(String.join("\n",
            "p.Heading1 => h1:fresh",
            "p.Heading2 => h2:fresh",
            "p.Heading3 => h3:fresh",
            "p.Heading4 => h4:fresh",
            "p.Heading5 => h5:fresh",
            "p.Heading6 => h6:fresh",
            "p[style-name='Heading 1'] => h1:fresh",
            "p[style-name='Heading 2'] => h2:fresh",
            "p[style-name='Heading 3'] => h3:fresh",
            "p[style-name='Heading 4'] => h4:fresh",
            "p[style-name='Heading 5'] => h5:fresh",
            "p[style-name='Heading 6'] => h6:fresh",
            "r[style-name='Strong'] => strong",
            "p[style-name='footnote text'] => p:fresh",
            "r[style-name='footnote reference'] =>",
            "p[style-name='endnote text'] => p:fresh",
            "r[style-name='endnote reference'] =>",
            "p[style-name='annotation text'] => p:fresh",
            "r[style-name='annotation reference'] =>",
            "r[style-name='Hyperlink'] =>",
            "p[style-name='Normal'] => p:fresh"));

    private DefaultStyles() {
    }
}
