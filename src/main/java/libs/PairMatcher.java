package libs;

public final class PairMatcher implements Predicate2 {
    public final byte kind;
    public final DocxValue first;
    public final DocxValue second;

    public PairMatcher(DocxValue first, DocxValue second, byte kind) {
        this.kind = kind;
        this.first = first;
        this.second = second;
    }

    @Override
    public final boolean accepts(java.lang.Object obj) {
        // kind 0 casts obj to StyledRunBuilder, any other kind to TableSelector; an argument of the
        // other type throws ClassCastException.
        switch (this.kind) {
            case (byte) 0:
                return IntArrayOps.matchesStyle(this.first, this.second, ((StyledRunBuilder) obj).defaultStyle);
            default:
                return IntArrayOps.matchesStyle(this.first, this.second, ((TableSelector) obj).optionalParent);
        }
    }
}
