package libs;

public final class PairMatcher implements Predicate2 {
    public final byte ID;
    public final DocxValue X;
    public final DocxValue Y;

    public PairMatcher(DocxValue first, DocxValue second, byte kind) {
        this.ID = kind;
        this.X = first;
        this.Y = second;
    }

    @Override
    public final boolean accepts(java.lang.Object obj) {
        // ID 0 casts obj to StyledRunBuilder, any other ID to TableSelector; an argument of the
        // other type throws ClassCastException.
        switch (this.ID) {
            case (byte) 0:
                return IntArrayOps.Bundle(this.X, this.Y, ((StyledRunBuilder) obj).defaultStyle);
            default:
                return IntArrayOps.Bundle(this.X, this.Y, ((TableSelector) obj).optionalParent);
        }
    }
}
