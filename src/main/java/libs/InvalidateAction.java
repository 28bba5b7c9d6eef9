package libs;

import com.fenbemex.widgets.MiToggleView;

/**
 * kind selects the target's type: 0 a TabBarAnimator, 1 a ThumbHolder, anything else a
 * MiToggleView.
 */
public final class InvalidateAction implements Invalidatable {
    public final byte kind;
    public final Object target;

    public InvalidateAction(Object obj, byte b2) {
        this.kind = b2;
        this.target = obj;
    }

    @Override
    public final void invalidateTarget(AnimationState animationState) {
        // A target that does not match its kind fails the cast with ClassCastException.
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
