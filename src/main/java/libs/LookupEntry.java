/*
 * Immutable entry holding a short code, a title, a text, a description and two flags.
 */
package libs;

public final class LookupEntry {
    public final short code;
    public final java.lang.String title, text, description;
    public final boolean enabled, visible;
    public LookupEntry(java.lang.String title, java.lang.String text, int code, java.lang.String description) {
        // Takes the title before the code and sets both flags false.
        this(code, title, text, description, false, false);
    }
        public LookupEntry(int code, java.lang.String title, java.lang.String text, java.lang.String description, boolean enabled, boolean visible) {
        // Narrowing to short wraps out-of-range codes; for example, 40000 becomes -25536.
        this.code = (short)code;
        this.title = title;
        // The stored text is the schema registry's lookup result, not the argument.
        this.text = XmpMetaFactory.schemaRegistry.lookup(text);
        this.description = description;
        this.enabled = enabled;
        this.visible = visible;
    }
}
