/*
 * Maps animation progress onto an ease-out quintic curve, so motion starts fast and settles
 * smoothly at 1; every mode gives this same curve.
 */
package libs;

import android.view.animation.Interpolator;

import com.fenbemex.widgets.MiViewPager;

public final class EaseOutQuintInterpolator implements Interpolator {
   public final byte mode;

   public EaseOutQuintInterpolator(byte mode) {
      this.mode = mode;
   }

   @Override
   public final float getInterpolation(float input) {
      switch(this.mode) {
         case 0:
            int[] table = MiViewPager.integrityTable;
         default:
            // ease-out quint: (t - 1)^5 + 1
            float t = input - 1.0F;
            return t * t * t * t * t + 1.0F;
      }
   }
}
