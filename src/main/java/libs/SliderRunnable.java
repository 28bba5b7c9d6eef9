package libs;

import com.fenbemex.widgets.MiSliderLayout;

/**
 * Work of the image slider on the UI thread. Kind 0 runs after a page was selected: the current
 * slide loads and takes its background. Kind 1 is the auto-slide tick: the next slide is shown.
 */
public final class SliderRunnable implements Runnable {
    public final MiSliderLayout layout;
    public final byte kind;

    public SliderRunnable(MiSliderLayout layout, byte kind) {
        this.layout = layout;
        this.kind = kind;
    }

    @Override
    public final void run() {
        switch (kind) {
            case 0: {
                ImagePage slide = layout.currentSlider;
                if (slide != null) {
                    slide.applyBackground();
                    slide.load(false);
                }
                return;
            }
            default:
                if (layout.timerActive) {
                    layout.nextSlide();
                }
                return;
        }
    }
}
