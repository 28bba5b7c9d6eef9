package libs;

import android.graphics.Bitmap;

/**
 * Finds the main colors of a picture (a cover): the palette {@link PaletteBuilder} makes with its
 * defaults.
 */
public final class BitmapPalette {
    public final Bitmap bitmap;

    public BitmapPalette(Bitmap bitmap) {
        if (bitmap == null || bitmap.isRecycled()) {
            throw new IllegalArgumentException("Bitmap is not valid");
        }
        this.bitmap = bitmap;
    }

    /** Same as {@link PaletteBuilder#generate()}. */
    public FileOperation generate() {
        return new PaletteBuilder(bitmap).generate();
    }
}
