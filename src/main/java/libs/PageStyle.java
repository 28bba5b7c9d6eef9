package libs;

/**
 * The text and link colours (CSS colour strings) a web view lays over a page when it shows pages
 * in its own colours.
 */
public final class PageStyle {
    public String textColor;
    public String linkColor;
}
