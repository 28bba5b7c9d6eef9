/*
 * Moves a position linearly between two points as an animation runs, and asks the view to redraw
 * after each update.
 */
package libs;

public final class RangeInterpolator implements Invalidatable {
   public final Repaintable view;
   public final PositionData position;
   public final float startX;
   public final float endX;
   public final float startY;
   public final float endY;

   public RangeInterpolator(Repaintable view, PositionData position, float startX, float endX, float startY, float endY) {
      this.view = view;
      this.position = position;
      this.startX = startX;
      this.endX = endX;
      this.startY = startY;
      this.endY = endY;
   }

   @Override
   public final void applyValue(AnimationState state) {
      // The fraction weights end against start; for example, 0.25 with startX 0 and endX 100 gives
      // posX 25, 0 gives the start and 1 gives the end.
      float fraction = (Float)state.getAnimatedValue();
      float inverse = 1.0F - fraction;
      PositionData target = this.position;
      target.posX = this.endX * fraction + this.startX * inverse;
      target.posY = fraction * this.endY + inverse * this.startY;
      this.view.invalidate();
   }
}
