package libs;

/**
 * A Markdown link definition ([id]: url "title"), looked up by reference-style links and images.
 */
public final class LinkRef {
    public String url = "";
    /** The title, with quotes already escaped; "" when none was given. */
    public String title = "";
}
