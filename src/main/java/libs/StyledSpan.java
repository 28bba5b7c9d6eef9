package libs;

import android.content.res.ColorStateList;
import android.graphics.Typeface;
import android.text.TextPaint;
import android.text.style.TextAppearanceSpan;

/**
 * A text appearance span that sets a given typeface (bold or not by the style), a size in pixels,
 * the text colours by state and the link colours.
 */
public final class StyledSpan extends TextAppearanceSpan {
    public final Typeface typeface;
    public final int style;

    public StyledSpan(Typeface typeface, int style, int size, ColorStateList colors, ColorStateList linkColors) {
        super(null, style, size, colors, linkColors);
        this.typeface = typeface;
        this.style = style;
    }

    @Override
    public void updateMeasureState(TextPaint paint) {
        super.updateMeasureState(paint);
        if (typeface != null) {
            paint.setTypeface(Typeface.create(typeface, style));
        }
    }
}
