package libs;

/**
 * The colours (as CSS colour strings) and the style sheet a web view shows its pages with.
 */
public final class ColorScheme {
    public String bgColor;
    public String linkColor;
    public String keywordColor;
    public String commentColor;
    public String stringColor;
    public String symbolColor;
    public String attrColor;
    public String attrValueColor;
    public String typeColor;
    /** The style element put in each page's head. */
    public String customStyle;
    /** The page background as an ARGB colour. */
    public int customBackground;
}
