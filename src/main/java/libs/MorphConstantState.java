package libs;

import android.graphics.drawable.Drawable;

/**
 * The constant state of a MorphDrawable: it hands out the drawable it is bound to.
 */
public final class MorphConstantState extends Drawable.ConstantState {
    public final MorphDrawable drawable;
    public int changingConfigurations;

    public MorphConstantState(MorphDrawable drawable) {
        this.drawable = drawable;
    }

    @Override
    public Drawable newDrawable() {
        return drawable;
    }

    @Override
    public int getChangingConfigurations() {
        return changingConfigurations;
    }
}
