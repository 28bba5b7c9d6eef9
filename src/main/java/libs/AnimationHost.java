package libs;

import android.content.Context;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.OvalShape;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.ImageView;

/**
 * A layout that shows a progress circle over its content and animates it: {@link #circleView}
 * holds the spinning {@link #indicator}, {@link #nextAnimation} is the circle's running animation
 * and {@link #setAnimationProgress} scales the circle in and out.
 */
public abstract class AnimationHost extends ViewGroup {
    /** The round view holding the progress arc. */
    public final CircleView circleView;
    /** The spinning arc shown in {@link #circleView}. */
    public final RingView indicator;
    /** The animation last started on the circle. */
    public Animation nextAnimation;

    public AnimationHost(Context context) {
        super(context);
        circleView = new CircleView(context);
        indicator = new RingView(this);
        circleView.setImageDrawable(indicator);
    }

    /** Shows the circle at {@code progress} of its size (0 hidden, 1 full). */
    public abstract void setAnimationProgress(float progress);

    /** The round view of the progress circle, which tells {@link #listener} of its animations. */
    public static class CircleView extends ImageView {
        /** Told when an animation of this view starts and ends; null tells nobody. */
        public Animation.AnimationListener listener;
        public final ShapeDrawable background = new ShapeDrawable(new OvalShape());

        public CircleView(Context context) {
            super(context);
            setBackground(background);
        }

        @Override
        protected void onAnimationStart() {
            super.onAnimationStart();
            if (listener != null) {
                listener.onAnimationStart(getAnimation());
            }
        }

        @Override
        protected void onAnimationEnd() {
            super.onAnimationEnd();
            if (listener != null) {
                listener.onAnimationEnd(getAnimation());
            }
        }
    }
}
