/*
 * Redraws a view owner chosen by kind. Kind 0 is a TabBarAnimator's activity pager, kind 1 is a
 * ThumbHolder owner's activity pager, and any other value is a toggle view. The same action serves
 * as an Invalidatable and as an animator update listener.
 */
package libs;

import com.fenbemex.widgets.MiToggleView;

public final class InvalidateAction implements Invalidatable, android.animation.ValueAnimator.AnimatorUpdateListener {
    public final byte kind;
    public final Object target;

    public InvalidateAction(Object obj, byte b2) {
        this.kind = b2;
        this.target = obj;
    }

    /** A platform animator's frame redraws the target the same way. */
    @Override
    public final void onAnimationUpdate(android.animation.ValueAnimator animator) {
        invalidateTarget(null);
    }

    @Override
    public final void invalidateTarget(AnimationState animationState) {
        // The target is cast by kind, so a target of the wrong type throws ClassCastException.
        switch (this.kind) {
            case 0:
                ((TabBarAnimator) this.target).activity.pager.invalidate();
                return;
            case 1:
                ((ThumbHolder) this.target).owner.activity.pager.invalidate();
                return;
            default:
                ((MiToggleView) this.target).invalidate();
                return;
        }
    }
}
