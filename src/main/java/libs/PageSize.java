/*
 * Page rectangle stored as a four-number PDF array of lower-left and upper-right corners, with
 * presets such as LETTER at 612 by 792. One constructor places a width and height at the origin.
 * The other normalizes an existing box so the smaller values come first. getPdfObject returns that
 * array, and toString prints its four values.
 */
package libs;

public final class PageSize implements PageEngine {
    public static final PageSize
        LETTER = new PageSize(612, 792, 0),
        LEGAL  = new PageSize(612, 1008, 0),
        A0    = new PageSize(2383.937F, 3370.3938F, 0),
        A1    = new PageSize(1683.7795F, 2383.937F, 0),
        A2    = new PageSize(1190.5513F, 1683.7795F, 0),
        A3    = new PageSize(841.8898F, 1190.5513F, 0),
        A4    = new PageSize(595.27563F, 841.8898F, 0),
        A5    = new PageSize(419.52756F, 595.27563F, 0),
        A6    = new PageSize(297.63782F, 419.52756F, 0);
    public final PdfArray rectangle;
    public PageSize(float width, float height, int rotation) {
        rectangle = new PdfArray();
        float llx = 0.0F;
        float lly = 0.0F;
        // The box always starts at (0,0), so A4 yields [0.0,0.0,595.27563,841.8898].
        float urx = width + 0.0F;
        float ury = 0.0F + height;
        rectangle.addItem(new PdfReal(llx));
        rectangle.addItem(new PdfReal(lly));
        rectangle.addItem(new PdfReal(urx));
        rectangle.addItem(new PdfReal(ury));
    }
    public PageSize(PdfArray box) {
        int size = box.items.size();
        float[] data = new float[size];
        for (int i = 0; i < data.length; i++) {
            PdfObject item = box.getObject(i);
            // Entries that are not a PdfNumber count as 0.
            data[i] = item instanceof PdfNumber ? ((PdfNumber)item).floatValue() : 0.0F;
        }
        data = ByteArrays.copyOf(data, 4);
        rectangle = new PdfArray();
        // Corners given in either order are normalized: [100,200,0,0] becomes [0,0,100,200].
        rectangle.addItem(new PdfReal(Math.min(data[0], data[2])));
        rectangle.addItem(new PdfReal(Math.min(data[1], data[3])));

        rectangle.addItem(new PdfReal(Math.max(data[0], data[2])));
        rectangle.addItem(new PdfReal(Math.max(data[1], data[3])));
    }
    @Override
    public final PdfObject getPdfObject() {
        return this.rectangle;
    }
    @Override
    public final java.lang.String toString() {
        java.lang.String result = "[" + ((PdfNumber)this.rectangle.getItem(0)).floatValue() + "," + ((PdfNumber)this.rectangle.getItem(1)).floatValue() + "," + ((PdfNumber)this.rectangle.getItem(2)).floatValue() + "," + ((PdfNumber)this.rectangle.getItem(3)).floatValue() + "]";
        return result;
    }
}
