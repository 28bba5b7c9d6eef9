package libs;

/** Accepts the document elements with one tag name. */
public final class NameFilter implements ObjectFilter {
    public final byte kind;
    public final String name;

    public NameFilter(byte kind, String name) {
        this.kind = kind;
        this.name = name;
    }

    @Override
    public boolean test(Object element) {
        return element instanceof DocxElement && ((DocxElement) element).tagName.equals(this.name);
    }
}
