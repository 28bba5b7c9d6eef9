/*
 * Drives the owner's SliderView from animator callbacks. Each value update keeps the current x
 * offset, moves to the animated float and redraws. Both start and finish end the scroll and clear
 * the owner's animating flag.
 */
package libs;

/**
 * Extends {@link AbstractCallbackAdapter} to relay animation events to the {@link SlideScroller}.
 */
public final class SliderListener extends AbstractCallbackAdapter implements Invalidatable {

    public final SlideScroller owner;

    public SliderListener(SlideScroller owner) {
        this.owner = owner;
    }

    @Override
    public final void onFileStarted(Animator animator) {
        SlideScroller s = owner;
        ((SliderView) s.view).onScrollEnd();
        s.animating = false;
    }

    @Override
    public final void onValueChanged(AnimationState oo) {
        SlideScroller s = owner;
        // The animated value must be a Float, or this cast throws.
        float pos = ((Float) oo.getValue()).floatValue();
        SliderView dial = (SliderView) s.view;
        dial.moveTo(dial.getCurrentXOffset(), pos, true);
        dial.redraw();
    }

    @Override
    public final void onFileDone(Animator animator) {
        SlideScroller s = owner;
        ((SliderView) s.view).onScrollEnd();
        s.animating = false;
    }
}
