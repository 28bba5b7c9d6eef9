package libs;

/**
 * Settings of the syntax highlighting of one text.
 */
public class HighlightSettings {
    /**
     * Whether the text is tag markup (XML, HTML), so that an edit is re-highlighted from the
     * enclosing tag on.
     */
    public boolean known;
}
