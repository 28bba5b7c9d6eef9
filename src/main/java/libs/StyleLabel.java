package libs;

/** A document style's id and, where the style defines one, its display name. */
public final class StyleLabel {
    public final String styleId;
    public final DocxValue name;

    public StyleLabel(String styleId, DocxValue name) {
        this.styleId = styleId;
        this.name = name;
    }

    /** The style's id, followed by its name in parentheses when it has one. */
    public String getDisplayName() {
        return this.name.isPresent() ? "'" + this.name.get() + "' (Style ID: " + this.styleId + ")" : "Style ID: " + this.styleId;
    }
}
