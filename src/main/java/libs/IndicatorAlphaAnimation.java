/*
 * An Android animation that, on each frame, writes into the host's indicator state an alpha that
 * rises linearly with interpolated time.
 */
package libs;

import android.view.animation.Animation;
import android.view.animation.Transformation;

public final class IndicatorAlphaAnimation extends Animation {
   public final AnimationHost host;
   public final int startAlpha;

   public IndicatorAlphaAnimation(AnimationHost host, int startAlpha) {
      this.host = host;
      this.startAlpha = startAlpha;
   }

   // Fades from the start alpha up to fully opaque.
   @Override
   public final void applyTransformation(float interpolatedTime, Transformation transformation) {
      // With startAlpha 55 at time 0.5 this gives 200 * 0.5 + 55 = 155, and the cast truncates any
      // fraction.
      this.host.indicator.state.alpha = (int) ((float) (255 - this.startAlpha) * interpolatedTime + (float) this.startAlpha);
   }
}
