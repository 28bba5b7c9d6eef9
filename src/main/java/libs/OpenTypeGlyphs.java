/*
 * Picks the glyph outline source by font flavour. setVersion sets isCff only when the version's
 * raw float bits equal one constant. In that case getPath draws from the CFF table's char strings,
 * and getOutline reports an error and returns null. Otherwise getPath reports an error and returns
 * null, and getOutline defers to the parent.
 */
package libs;

public final class OpenTypeGlyphs extends GlyphProvider {
    public boolean isCff;

    @Override
    public final void setVersion(float version) {
        isCff = 1184802985 == Float.floatToIntBits(version);
    }

    @Override
    public final android.graphics.Path getPath(java.lang.String unicode) {
        int index = super.nameToGlyphId(unicode);
        if (isCff) {
            return ((OpenTypeCffTable)
                    super.getTable("CFF ")
            ).cffFont.getCharString(index).toPath();
        } else {
            Errors.report("TTF fonts do not have a CFF table");
            return null;
        }
    }

    @Override
    public final LazyEntryReader getOutline() {
        if (!isCff) return super.getOutline();
        Errors.report("OTF fonts do not have a glyf table");
        return null;
    }

    public OpenTypeGlyphs(FontDataStream entry) {
        super(entry);
    }
}
