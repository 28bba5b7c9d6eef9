/*
 * Holds the paints, geometry and animation state of a small labelled indicator drawn over a
 * FastScrollListView. The shape's size and corner radii derive from the screen's padding and
 * subtitle text size. setChecked fades the indicator in or out by animating its alpha property.
 */
package libs;

import android.graphics.Paint;
import android.graphics.RectF;

import com.fenbemex.AppImpl;

public final class ToggleIndicator {
   public static final PropertyAccessor ALPHA = new PropertyAccessor((byte) 0, "alpha");
   public final FastScrollListView view;
   public final Paint paint;
   public final android.graphics.Path path = new android.graphics.Path();
   public java.lang.String label;
   public final RectF bounds = new RectF();
   public final android.graphics.Rect textRect = new android.graphics.Rect();
   public final android.graphics.Rect boundsRect = new android.graphics.Rect();
   public final android.graphics.Rect invalidateRect = new android.graphics.Rect();
   public int index;
   public final Paint textPaint;
   public final int padding;
   public final float[] cornerRadii;
   public final int size;
   public boolean active;
   public float scale = 0.9F;
   public float targetScale = 0.9F;
   public PropertyAnimation animator;

   public ToggleIndicator(FastScrollListView view) {
      this.view = view;
      this.paint = new Paint(1);
      this.textPaint = new Paint(1);
      this.textPaint.setColor(-65536);
      // The text paint starts fully transparent, so nothing shows until the alpha animation raises
      // it.
      this.textPaint.setAlpha(0);
      this.textPaint.setStyle(Paint.Style.FILL);
      // 1.2 times the subtitle size, truncated to an int, e.g. 25 gives 30.
      int textSize = (int)((float)ScreenUtil.subtitleSize * 1.2F);
      this.textPaint.setTextSize((float)textSize);
      view.invalidate(this.invalidateRect);
      this.padding = ScreenUtil.padding10;
      // Text size plus padding on both sides, e.g. padding 20 and text 30 give 70; the radius
      // below is then (int)(70 / 2.5) = 28.
      this.size = this.padding * 2 + textSize;
      int r = (int)((float)this.size / 2.5F);
      // Eight values as x and y radius pairs for four corners; the third pair is zero, so that
      // corner stays square.
      this.cornerRadii = new float[] { (float)r, (float)r, (float)r, (float)r, 0.0F, 0.0F, (float)r, (float)r };
      view.invalidate(this.invalidateRect);
   }

   public final void setChecked(boolean checked) {
      // Does nothing when the state is unchanged, so repeated calls do not restart the fade.
      if (this.active != checked) {
         this.active = checked;
         if (this.animator != null) {
            // A running fade is cancelled first, so two animations never drive alpha at once.
            this.animator.cancel();
         }

         float[] values = new float[]{checked ? 1.0F : 0.0F};
         PropertyAnimation animator = new PropertyAnimation(this, ALPHA);
         animator.setValues(values);
         this.animator = animator;
         // With animations disabled in preferences, the duration is 0 and alpha jumps to its
         // target; otherwise fading in takes 300 ms and fading out 150 ms.
         this.animator.setDuration(!AppImpl.preferences.animationsEnabled() ? 0L : checked ? 300L : 150L);
         this.animator.start();
      }
   }
}
