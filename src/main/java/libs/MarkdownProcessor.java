package libs;

/**
 * Shared state and helpers of the Markdown to HTML conversion: the two protectors that swap
 * characters and HTML blocks for random aliases while other rules run, and code span escaping.
 */
public final class MarkdownProcessor {
    /** Aliases for Markdown's special characters inside code and URLs. */
    public static final Dispatcher charEscapes = new Dispatcher((byte) 5);
    /** Aliases for whole HTML blocks, so later rules leave them alone. */
    public static final Dispatcher htmlEscapes = new Dispatcher((byte) 5);

    private MarkdownProcessor() {
    }

    /**
     * Escapes the text of a code span in place: &amp;, &lt; and &gt; become entities, and the
     * characters Markdown gives a meaning to are swapped for their protected aliases.
     */
    public static void escapeCodeSpan(ActionBridge buffer) {
        buffer.replaceAll("&", "&amp;");
        buffer.replaceAll("<", "&lt;");
        buffer.replaceAll(">", "&gt;");
        buffer.replaceAll("\\*", charEscapes.encode("*"));
        buffer.replaceAll("_", charEscapes.encode("_"));
        buffer.replaceAll("\\{", charEscapes.encode("{"));
        buffer.replaceAll("\\}", charEscapes.encode("}"));
        buffer.replaceAll("\\[", charEscapes.encode("["));
        buffer.replaceAll("\\]", charEscapes.encode("]"));
        buffer.replaceAll("\\\\", charEscapes.encode("\\"));
    }

    /** text with each occurrence of target replaced by replacement (no patterns). */
    public static String replace(String text, String target, String replacement) {
        return text.replace(target, replacement);
    }
}
