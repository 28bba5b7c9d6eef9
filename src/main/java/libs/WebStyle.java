package libs;

/**
 * The colours of the skin a web view page is styled with, as CSS colour strings, the CSS built
 * from them and the page background as a colour int.
 */
public final class WebStyle {
    public java.lang.String pageBackground;
    public java.lang.String linkColor;
    public java.lang.String keywordColor;
    public java.lang.String commentColor;
    public java.lang.String stringColor;
    public java.lang.String symbolColor;
    public java.lang.String attrColor;
    public java.lang.String attrValueColor;
    public java.lang.String typeColor;
    /** A &lt;style&gt; element for plain pages. */
    public java.lang.String css;
    /** pageBackground as a colour int, used as the view background with a custom skin. */
    public int backgroundColor;
}
