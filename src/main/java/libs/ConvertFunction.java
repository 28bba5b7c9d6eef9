package libs;

import java.util.function.Function;

/**
 * Converts a document package (a {@link DocumentContext}) with a converter. kind 21 converts it
 * to HTML with a {@link DocxHtmlConverter}: the result is a {@link ConversionResult} of the HTML
 * text and the warnings.
 */
public final class ConvertFunction implements Function {
    public final Object converter;
    public final byte kind;

    public ConvertFunction(Object converter, byte kind) {
        this.converter = converter;
        this.kind = kind;
    }

    @Override
    public Object apply(Object document) {
        return ((DocxHtmlConverter) this.converter).convert((DocumentContext) document);
    }
}
