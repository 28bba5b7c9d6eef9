package libs;

import java.util.Collections;
import java.util.List;

/**
 * How the elements of a document are written as HTML: one transform each for bold, italic,
 * underline, strikethrough, comment references and highlights (empty when not mapped), and the
 * style mappings of paragraphs, runs, tables and breaks, the first match winning.
 */
public final class StyleMap {
    /** The map that maps nothing. */
    public static final StyleMap EMPTY = new StyleMap(DocxValue.EMPTY, DocxValue.EMPTY, DocxValue.EMPTY, DocxValue.EMPTY,
            DocxValue.EMPTY, DocxValue.EMPTY, Collections.emptyList(), Collections.emptyList(), Collections.emptyList(),
            Collections.emptyList());
    /** The map used where none is given: it maps nothing. */
    public static final StyleMap DEFAULT = EMPTY;

    public final DocxValue bold;
    public final DocxValue italic;
    public final DocxValue underline;
    public final DocxValue strikeThrough;
    public final DocxValue commentReference;
    public final DocxValue highlight;
    public final List paragraphs;
    public final List runs;
    /** The table style mappings ({@link StyleEntry}). */
    public final List entries;
    public final List breaks;

    public StyleMap(DocxValue bold, DocxValue italic, DocxValue underline, DocxValue strikeThrough,
                    DocxValue commentReference, DocxValue highlight, List paragraphs, List runs, List entries,
                    List breaks) {
        this.bold = bold;
        this.italic = italic;
        this.underline = underline;
        this.strikeThrough = strikeThrough;
        this.commentReference = commentReference;
        this.highlight = highlight;
        this.paragraphs = paragraphs;
        this.runs = runs;
        this.entries = entries;
        this.breaks = breaks;
    }

    /**
     * The two maps in one: a transform of {@code high} wins over that of {@code low}, and the
     * mappings of {@code high} are tried before those of {@code low}.
     */
    public static StyleMap merge(StyleMap high, StyleMap low) {
        return new StyleMap(or(high.bold, low.bold), or(high.italic, low.italic), or(high.underline, low.underline),
                or(high.strikeThrough, low.strikeThrough), or(high.commentReference, low.commentReference),
                or(high.highlight, low.highlight), ListOps.concat(high.paragraphs, low.paragraphs),
                ListOps.concat(high.runs, low.runs), ListOps.concat(high.entries, low.entries),
                ListOps.concat(high.breaks, low.breaks));
    }

    /** Same as {@link #merge(StyleMap, StyleMap)}. */
    public static StyleMap combine(StyleMap high, StyleMap low) {
        return merge(high, low);
    }

    private static DocxValue or(DocxValue first, DocxValue second) {
        return first.isPresent() ? first : second;
    }
}
