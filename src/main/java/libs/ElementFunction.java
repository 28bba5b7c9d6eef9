package libs;

/**
 * Reads an on/off property element such as {@code <w:b/>} (kind 18): on unless its w:val is
 * "false" or "0".
 */
public final class ElementFunction implements ValueMapper {
    public final byte kind;

    public ElementFunction(byte kind) {
        this.kind = kind;
    }

    @Override
    public Object apply(Object element) {
        DocxValue value = ((XmlElement) element).findAttribute("w:val");
        if (!value.isPresent()) {
            return Boolean.TRUE;
        }
        String text = (String) value.get();
        return !text.equals("false") && !text.equals("0");
    }
}
