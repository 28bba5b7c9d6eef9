package libs;

/** How a document is converted to HTML: id prefix, empty paragraphs, the style maps and the image converter. */
public final class ConverterSettings {
    public final String idPrefix;
    public final boolean preserveEmpty;
    /** The caller's style map, tried first. */
    public final StyleMap styleMap;
    /** The style map embedded in the document, tried after the caller's. */
    public final StyleMap documentStyleMap;
    public final boolean skipDefaultStyleMap;
    public final boolean skipDocumentStyleMap;
    /** Turns images into the attributes of their img elements. */
    public final MapSource converter;

    public ConverterSettings(String idPrefix, boolean preserveEmpty, StyleMap styleMap, StyleMap documentStyleMap,
                             boolean skipDefaultStyleMap, boolean skipDocumentStyleMap, MapSource converter) {
        this.idPrefix = idPrefix;
        this.preserveEmpty = preserveEmpty;
        this.styleMap = styleMap;
        this.documentStyleMap = documentStyleMap;
        this.skipDefaultStyleMap = skipDefaultStyleMap;
        this.skipDocumentStyleMap = skipDocumentStyleMap;
        this.converter = converter;
    }
}
