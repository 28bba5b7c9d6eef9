/*
 * A character style that paints any text it covers in one fixed color by setting that color on the
 * draw paint.
 */
package libs;

import android.text.TextPaint;
import android.text.style.CharacterStyle;

public final class ColorSpan extends CharacterStyle {
   public final int color;

   public ColorSpan(int color) {
      this.color = color;
   }

   @Override
   public final void updateDrawState(TextPaint paint) {
      paint.setColor(this.color);
   }
}
