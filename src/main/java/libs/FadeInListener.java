package libs;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

/**
 * Ends a grid item's entry animation: the item is left fully shown and drops the hardware layer
 * it was given for the animation.
 */
public final class FadeInListener extends AnimatorListenerAdapter {
    public final ProgressState state;
    public final GridItemView host;

    public FadeInListener(ProgressState state, GridItemView host) {
        this.state = state;
        this.host = host;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        host.setAlpha(1.0F);
        host.setTranslationY(0.0F);
        host.setLayerType(View.LAYER_TYPE_NONE, null);
    }

    @Override
    public void onAnimationCancel(Animator animation) {
        onAnimationEnd(animation);
    }
}
