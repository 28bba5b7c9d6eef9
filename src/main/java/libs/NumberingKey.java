package libs;

/**
 * Reads a numbering style element (kind 19) as an entry of its w:styleId to the list it stands
 * for: the w:val of its w:pPr/w:numPr/w:numId, when there is one.
 */
public final class NumberingKey implements ValueMapper {
    public final byte kind;

    public NumberingKey(byte kind) {
        this.kind = kind;
    }

    @Override
    public Object apply(Object element) {
        DocxElement style = (DocxElement) element;
        DocxValue numId = style.getChild("w:pPr").getChild("w:numPr").getChild("w:numId").findAttribute("w:val");
        return new MapEntry(style.getAttribute("w:styleId"), new ReferenceTarget(numId));
    }
}
