/*
 * Drives an animated zoom of the slider view around a fixed focal point. Each animation frame
 * zooms the view to the animated value at (x, y). When the animation ends, the listener refreshes
 * the pages, schedules the scroll handle to hide and finishes the scroll; start and failure events
 * are ignored.
 */
package libs;

import android.graphics.PointF;

public final class ZoomListener implements Invalidatable, FileOperationListener2 {
    public final SlideScroller owner;
    public final float x;
    public final float y;

    public ZoomListener(SlideScroller owner, float x, float y) {
        this.owner = owner;
        this.x = x;
        this.y = y;
    }

    @Override
    public final void onAnimationUpdate(AnimationState animationState) {
        // The animator is expected to produce Float values, the zoom level for this frame.
        float f = (Float) animationState.getAnimatedValue();
        ((SliderView) this.owner.view).zoomTo(f, new PointF(this.x, this.y));
    }

    @Override
    public final void onFileDone(Animator animator) {
        SlideScroller pager = this.owner;
        ((SliderView) pager.view).refreshPages();
        if (((SliderView) pager.view).getScrollHandle() != null) {
            ScrollThumbView scrollHandle = ((SliderView) pager.view).getScrollHandle();
            // The scroll handle's hide task runs 1000 ms after the zoom ends, and only if the view
            // has a handle.
            scrollHandle.handler.postDelayed(scrollHandle.hideTask, 1000L);
        }
        ((SliderView) pager.view).finishScroll();
    }

    @Override
    public final void onFileFailed(Animator animator) {
    }

    @Override
    public final void onFileStarted(Animator animator) {
    }
}
