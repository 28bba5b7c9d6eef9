/*
 * Turns one formatted text run into output rows. listItems starts from a RunContentSource for the
 * run and wraps it in one ValueTransform for each formatting flag that is set. Each transform
 * comes from the StyleMap when one is configured, and otherwise from a built-in selector. Finally
 * it applies the first run style mapping whose selector accepts this run, and it records a warning
 * in the conversion state for a named style that no mapping matches.
 */
package libs;

import java.util.HashSet;
import java.util.List;

public final class StyledRunBuilder implements ItemListSource, StyledElement {
    public final boolean bold;
    public final boolean italic;
    public final boolean underline;
    public final boolean strikeThrough;
    public final boolean highlight;
    public final int verticalAlign;
    public final DocxValue defaultStyle;
    public final List runs;

    public StyledRunBuilder(boolean bold, boolean italic, boolean underline, boolean strikethrough, boolean highlight, int verticalAlign, DocxValue defaultStyle, List runs) {
        this.bold = bold;
        this.italic = italic;
        this.underline = underline;
        this.strikeThrough = strikethrough;
        this.highlight = highlight;
        this.verticalAlign = verticalAlign;
        this.defaultStyle = defaultStyle;
        this.runs = runs;
    }

    @Override
    public final List getRuns() {
        return this.runs;
    }

    @Override
    public final List listItems(MultiTypeHolder context, Object input) {
        // The input is cast to RowFlag and the context payload to ConversionState, so other types
        // fail with ClassCastException.
        RowFlag list = (RowFlag) input;
        ConversionState state = (ConversionState) context.payload;
        StyleMap styles = state.styleMap;
        ValueNode element = new RunContentSource(context, this, list, (byte) 1);
        // The transforms nest in this order, each wrapping the result of the ones before it; with
        // only italic and bold set and no StyleMap entries, the run becomes strong around em
        // around the content.
        if (this.highlight) {
            DocxValue docxValue = styles.highlight;
            Object fallback = ValueTransform.emptyRows;
            Object value = docxValue.value;
            element = ((ValueTransform) (value != null ? value : fallback)).transform(element);
        }
        if (this.strikeThrough) {
            DocxValue docxValue = styles.strikeThrough;
            Object fallback = SelectorCompiler.compileSelector("s");
            Object value = docxValue.value;
            element = ((ValueTransform) (value != null ? value : fallback)).transform(element);
        }
        if (this.underline) {
            DocxValue docxValue = styles.underline;
            Object fallback = ValueTransform.emptyRows;
            Object value = docxValue.value;
            element = ((ValueTransform) (value != null ? value : fallback)).transform(element);
        }
        // A verticalAlign of 2 wraps the run in sub and 1 wraps it in sup; any other value adds
        // neither, and both always use the built-in selectors.
        if (this.verticalAlign == 2) {
            element = SelectorCompiler.compileSelector("sub").transform(element);
        }
        if (this.verticalAlign == 1) {
            element = SelectorCompiler.compileSelector("sup").transform(element);
        }
        if (this.italic) {
            DocxValue docxValue = styles.italic;
            Object fallback = SelectorCompiler.compileSelector("em");
            Object value = docxValue.value;
            element = ((ValueTransform) (value != null ? value : fallback)).transform(element);
        }
        if (this.bold) {
            DocxValue docxValue = styles.bold;
            Object fallback = SelectorCompiler.compileSelector("strong");
            Object value = docxValue.value;
            element = ((ValueTransform) (value != null ? value : fallback)).transform(element);
        }
        // Scans styles.runs in order and keeps only the first mapping that accepts this run; later
        // matches are ignored.
        DocxValue styleValue = DocxValue.EMPTY;
        for (Object elem : styles.runs) {
            if (((RunStyleMapping) elem).selector.accepts(this)) {
                styleValue = new DocxValue(elem);
                break;
            }
        }

        Object matchedStyle = (styleValue.isPresent() ? DocxValue.of(((RunStyleMapping) styleValue.value).target) : DocxValue.EMPTY).value;

        if (matchedStyle == null) {
            // When no mapping matched and the run names a style, a warning with its display name
            // goes into the messages set, where repeats collapse; in either case the emptyRows
            // transform then stands in for a style.
            if (this.defaultStyle.isPresent()) {
                ((HashSet) state.messages).add("Unrecognised run style: ".concat(((StyleLabel) this.defaultStyle.get()).getDisplayName()));
            }
            matchedStyle = ValueTransform.emptyRows;
        }

        // The final transform's result is a pair, and its second part is returned as the row list.
        return (List) ((ValueTransform) matchedStyle).transform(element).getSecond();
    }
}
