package libs;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

/**
 * Ends the hiding step of a grid item's entry animation: the item, now hidden, starts fading
 * back in with the enter set.
 */
public final class FadeOutListener extends AnimatorListenerAdapter {
    public final ProgressState state;
    public final AnimatorGroup enterSet;
    public final GridItemView host;

    public FadeOutListener(ProgressState state, AnimatorGroup enterSet, GridItemView host) {
        this.state = state;
        this.enterSet = enterSet;
        this.host = host;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        enterSet.start();
    }
}
