package libs;

public final class DocxHtmlOptions {

	/**
	 * Shared default: empty id prefix, every flag false, both style maps set to StyleMap.DEFAULT.
	 */
	public static final DocxHtmlOptions DEFAULT = new DocxHtmlOptions("", false, StyleMap.DEFAULT,
			StyleMap.DEFAULT, false, false, new DocumentPartProcessor((byte) 14));

	public final MapSource handler;
	public final boolean preserveEmptyParagraphs;
	public final boolean includeEmbeddedStyleMap;
	public final boolean includeDefaultStyleMap;
	public final StyleMap defaultStyleMap;
	public final java.lang.String idPrefix;
	public final StyleMap styleMap;

	/**
	 * Stores each argument as given, with no null checks; all fields are final.
	 */
	public DocxHtmlOptions(java.lang.String name, boolean enabled, StyleMap first,
			StyleMap second, boolean strict, boolean lenient,
			MapSource handler) {
		this.idPrefix = name;
		this.preserveEmptyParagraphs = enabled;
		this.styleMap = first;
		this.defaultStyleMap = second;
		this.includeDefaultStyleMap = strict;
		this.includeEmbeddedStyleMap = lenient;
		this.handler = handler;
	}

}
