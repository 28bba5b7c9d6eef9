/*
 * Shows a list of ImagePage slides in a full-size MiViewPager backed by a SliderAdapter. It
 * listens to its own pager, so each page change updates the current slide, resets that slide's
 * zoom view and refreshes the viewer's title and position text. Auto-advance runs a PingTimerTask
 * on a daemon Timer every duration milliseconds, after a one-second delay. applyTransition sets
 * the page transformer and puts in a fixed-duration scroller. loadSliders must run first, because
 * scrollToPage, onPageSelected and preloadSlider call getAdapter() without a null check.
 */
package com.fenbemex.widgets;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.animation.Interpolator;
import android.widget.FrameLayout;

import com.fenbemex.AppImpl;
import com.fenbemex.activities.BaseActivity;
import com.fenbemex.activities.ImageViewerActivity;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Timer;

import libs.AnimResourceIds;
import libs.AppContext;
import libs.AppLog;
import libs.CompatUtils;
import libs.DefaultTransformer;
import libs.FeatureFlags;
import libs.FileInfo;
import libs.FixedDurationScroller;
import libs.ImagePage;
import libs.ImageZoomView;
import libs.OnSlideListener;
import libs.PageChangeListener;
import libs.PingTimerTask;
import libs.PresetTransformer;
import libs.SkinManager;
import libs.SlideListener;
import libs.SlideLoadTask;
import libs.SliderAdapter;
import libs.SliderCallback;
import libs.SliderFocusListener;
import libs.SliderRunnable;
import libs.StringUtils2;

public class MiSliderLayout extends FrameLayout implements PageChangeListener {

    /** The loadState of a slide's image view from the start of its animated image's load. */
    public static final int LOADING_STATE = 1;
    /** Another name of {@link #LOADING_STATE}. */
    public static final int ACTIVE = LOADING_STATE;

    /**
     * Static, so every instance shares it; onPageSelected sets it even when no slide exists at
     * that position.
     */
    public static int currentIndex;
    public final SliderRunnable postTask = new SliderRunnable(this, (byte) 1);
    public final Handler handler = AppContext.getHandler();
    public final MiViewPager pager;
    public boolean ready;
    public boolean forceBlack;
    public ImagePage currentSlider;
    public int presetTransformer;
    public PingTimerTask slideTask;
    public Timer timer;
    public SliderCallback callback;
    public ImageViewerActivity activity;
    public boolean timerActive;
    public boolean scheduled;
    public int chiValue;
    public OnSlideListener slideListener;
    /**
     * Period in milliseconds between timer ticks. Values passed through applyDuration are raised
     * to at least 500, but this initial 3200 is assigned directly.
     */
    public long duration = 3200;

    public MiSliderLayout(Context context) {
        this(context, null);
    }

    public MiSliderLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        pager = new MiViewPager(context);
        // The two -1 values are MATCH_PARENT, so the pager fills the whole frame.
        addView(pager, new FrameLayout.LayoutParams(-1, -1));
        pager.addPageChangeListener(this);
        setFocusable(true);
        setFocusableInTouchMode(true);
        getViewTreeObserver().addOnGlobalFocusChangeListener(new SliderFocusListener(this));
        if (FeatureFlags.needsFocusFix()) {
            CompatUtils.disableSliderFocusHighlight(this);
        }

    }

    /**
     * Uses the same preset ids as setPresetTransformer: 1 to 5 get their own names, and any other
     * id, 0 included, gives DEFAULT.
     */
    public static String presetName(int i) {
        switch (i) {
        case 1:
            return "ACCORDION";
        case 2:
            return "DEPTH_PAGE";
        case 3:
            return "FLIP";
        case 4:
            return "STACK";
        case 5:
            return "ZOOM_IN";
        default:
            return "DEFAULT";
        }
    }

    /**
     * Sets a floor of 500 ms: 200 becomes 500, while 3200 stays 3200.
     */
    private void applyDuration(long duration) {
        this.duration = duration < 500 ? 500 : duration;
    }

    @Override
    public final void onPageScrolled() {
        final ImagePage slider = currentSlider;
        if (slider != null) {
            BaseActivity base = activity;
            if (base != null && slider.decoder != null) {
                base.rootContainer.getVisibility();
            }
        }
    }

    @Override
    public final void onPageScrollStateChanged(int state) {
        final ImagePage slider = currentSlider;
        if (slider == null) {
            return;
        }
        // State 0 resets the current slide's zoom view. Any other state only clears its animating
        // flag, which leaves the zoom as it is during a drag or settle.
        if (state == 0) {
            ImageZoomView decoder = slider.decoder;
            if (decoder != null) {
                decoder.reset(0);
            }
        } else {
            ImageZoomView decoder = slider.decoder;
            if (decoder != null) {
                decoder.animating = false;
            }
        }
    }

    @Override
    public final void onPageSelected(int position) {
        // getSlider may return null; currentSlider and currentIndex are still updated, and the
        // text and the posted runnable below are skipped.
        ImagePage s = getAdapter().getSlider(position);

        currentSlider = s;
        currentIndex = position;

        OnSlideListener listener = slideListener;

        if (listener != null) {
            int count = getAdapter().items.size();
            // The listener must be a SlideListener whose target is an ImageViewerActivity; any
            // other OnSlideListener throws ClassCastException here.
            ImageViewerActivity viewer = (ImageViewerActivity) ((SlideListener) listener).target;
            if (s != null) {
                FileInfo file = s.entry;
                viewer.titleView.setText(file.getFileName());
                // The position shown starts at one, so position 0 of 5 slides gives
                // formatPosition(1, 5).
                viewer.detailsView.setText(viewer.formatPosition(position + 1, count));
            }
        }
        if (currentSlider != null) {
            post(new SliderRunnable(this, (byte) 0));
        }

    }

    /**
     * Cancels any load already running for that slide, then starts the reload on a new background
     * thread, off the UI thread.
     */
    public final void preloadSlider(int position) {
        ImagePage frg = getAdapter().getSlider(position);
        if (frg != null) {
            frg.cancelLoading();
            new Thread(new SlideLoadTask(frg, (byte) 0)).start();
        }
    }

    @Override
    public final boolean dispatchKeyEvent(KeyEvent event) {
        // The pager gets each key first, and this frame only handles keys the pager does not use.
        if (pager.dispatchKeyEvent(event)) {
            return true;
        }

        return super.dispatchKeyEvent(event);
    }

    public final void nextSlide() {
        // With zero or one slide there is nothing to advance to, so nothing happens.
        if (getSliderCount() > 1) {
            final ImagePage slider = currentSlider;
            if (slider != null) {
                ImageZoomView decoder = slider.decoder;
                if (decoder != null) {
                    decoder.animating = false;
                }
            }
            // pos can equal the slide count; scrollToPage wraps it to 0.
            int pos = getCurrentPosition() + 1;
            // The jump is instant only while auto-slide runs with a period of 1000 ms or less. For
            // example, 800 ms jumps straight to the next page, while 3200 ms scrolls smoothly.
            boolean smooth = timerActive && duration <= 1000 ? false : true;

            scrollToPage(pos, smooth);
        }
    }

    public final void applyTransition(final int presetTransformer, int duration, Interpolator interpolator) {

        this.presetTransformer = presetTransformer;

        setPresetTransformer(presetTransformer);

        try {
            // Puts a FixedDurationScroller into the pager's field named Tau, so each page change
            // takes dur ms. When animations are off in the preferences, dur is 0. Any failure is
            // swallowed and the old scroller stays.
            final Field fScroller = MiViewPager.class.getDeclaredField("Tau");
            fScroller.setAccessible(true);
            int dur = AppImpl.preferences.isAnimationEnabled() ? duration : 0;
            fScroller.set(pager, new FixedDurationScroller(pager.getContext(), interpolator, dur));

        } catch (Throwable ignored) {
        }

    }

    /** Same as {@link #shuffleSliders()}. */
    public final void shuffle() { shuffleSliders(); }

    /** Same as {@link #startAutoSlide()}: the slide show starts again from now. */
    public final void restart() { startAutoSlide(); }

    /**
     * The list is shuffled while holding its own lock, and the adapter is refreshed after the lock
     * is released.
     */
    public final void shuffleSliders() {
        final SliderAdapter adapter = getAdapter();
        if (adapter != null) {
            synchronized (adapter.items) {
                Collections.shuffle(adapter.items);
            }
            adapter.refresh();
        }
    }

    /**
     * Wraps out-of-range indexes: -1 goes to the last slide and count goes to 0. With 5 slides, 5
     * becomes 0 and -1 becomes 4.
     */
    public final void scrollToPage(int index, boolean smooth) {
        if (index < 0) {
            index = getAdapter().items.size() - 1;
        }
        if (index >= getAdapter().items.size()) {
            index = 0;
        }
        MiViewPager p = this.pager;
        if (p.getCurrentItem() != index) {
            p.selectItem(index, smooth);
        }
        else {
            // When the pager is already on index it raises no selection event, so onPageSelected
            // is called directly to refresh the text and post the runnable again.
            onPageSelected(index);
        }
    }

    public void setOnSlide(OnSlideListener onSlideChanged) {
        this.slideListener = onSlideChanged;
    }

    public SliderAdapter getAdapter() {
        return (SliderAdapter) pager.getAdapter();
    }

    public int getCurrentPosition() {
        if (pager != null) {
            return pager.getCurrentItem();
        }
        return 0;
    }

    public ImagePage getCurrentSlider() {
        if (getAdapter() != null) {
            return getAdapter().getSlider(getCurrentPosition());
        }
        return null;
    }

    public int getSliderCount() {
        if (getAdapter() != null) {
            return getAdapter().items.size();
        }
        return 0;
    }

    /**
     * Builds a new adapter on each call and copies the slides into it. initialPosition is set
     * before setAdapter. Any failure is logged under the SLIDER tag, and the old adapter stays.
     */
    public final void loadSliders(int initPosition, final ArrayList slides) {

        try {

            SliderAdapter adapter = new SliderAdapter(this);
            adapter.items.addAll(slides);
            adapter.refresh();
            MiViewPager p = this.pager;
            p.initialPosition = initPosition;
            p.setAdapter(adapter);
        } catch (Throwable th) {
            AppLog.errorTagged("SLIDER", StringUtils2.toMessage(th));
        }
    }

    /** Another name of {@link #loadSliders}. */
    public final void bind(int initPosition, final ArrayList slides) { loadSliders(initPosition, slides); }

    public final void startAutoSlide() {
        // Auto-slide always uses a 1400 ms transition with the skin's pager interpolator.
        applyTransition(presetTransformer, 1400, (Interpolator) SkinManager.loadAnimation(AnimResourceIds.pager_interpolator, false));
        try {
            final ImagePage cs = this.getCurrentSlider();
            if (cs != null) {
                // Sets the background of the current slide and the next one before they scroll
                // into view. Errors here do not stop the timer from starting.
                cs.applyBackground();
                final ImagePage nextSlider = getAdapter().getSlider(getCurrentPosition() + 1);
                if (nextSlider != null) {
                    nextSlider.applyBackground();
                }
            }
        } catch (Throwable ignored) {
        }
        // Cancels the earlier timer and task, so a restart leaves only one schedule running.
        if (timer != null) {
            timer.cancel();
        }
        if (slideTask != null) {
            slideTask.cancel();
        }
        applyDuration(duration);

        // A daemon timer thread, so the task's run happens off the UI thread and does not keep the
        // process alive.
        timer = new Timer(true);
        slideTask = new PingTimerTask(this, (byte) 1);
        // delay start
        timer.schedule(slideTask, 1000, duration);
        scheduled = true;
        timerActive = true;
    }

    /**
     * The new period takes effect at once only while auto-slide is running, by rescheduling it.
     * Otherwise it is kept for the next startAutoSlide.
     */
    public void setDuration(long duration) {
        applyDuration(duration);
        if (timerActive && scheduled) {
            startAutoSlide();
        }
    }

    /**
     * Preset ids 1 to 5 map to PresetTransformer variants 0 to 4, and any other id uses
     * DefaultTransformer. Nothing is installed unless page transforms are supported, and the pager
     * is repopulated only the first time a transformer is set.
     */
    public void setPresetTransformer(int presetId) {
        DefaultTransformer transformer;
        switch (presetId) {
        case 1:
            transformer = new PresetTransformer((byte) 0);
            break;
        case 2:
            transformer = new PresetTransformer((byte) 1);
            break;
        case 3:
            transformer = new PresetTransformer((byte) 2);
            break;
        case 4:
            transformer = new PresetTransformer((byte) 3);
            break;
        case 5:
            transformer = new PresetTransformer((byte) 4);
            break;
        default:
            transformer = new DefaultTransformer();
            break;
        }
        MiViewPager mp = this.pager;
        if (FeatureFlags.isPageTransformSupported()) {
            boolean firstSet = mp.pageTransformer == null;
            mp.pageTransformer = transformer;
            mp.setChildrenDrawingOrderEnabledCompat(true);
            mp.drawingOrder = 2;
            if (firstSet) {
                mp.populate();
            }
        }
    }
}
