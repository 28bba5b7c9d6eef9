package libs;

import android.view.View;
import android.widget.FrameLayout;

import com.fenbemex.widgets.MiSliderLayout;
import com.fenbemex.widgets.MiViewPager;

import java.util.ArrayList;

/**
 * The pages of the image slider: one ImagePage per image, each shown by its own zoom view in its
 * own frame.
 */
public final class SliderAdapter extends MiPagerAdapter {
    public final MiSliderLayout layout;
    public final ArrayList<ImagePage> items = new ArrayList<>();
    /** Another name of {@link #items}. */
    public final ArrayList<ImagePage> slides = items;

    public SliderAdapter(MiSliderLayout layout) {
        this.layout = layout;
    }

    /** The page at position, or null outside the list. */
    public final ImagePage getSlider(int position) {
        synchronized (items) {
            return position >= 0 && position < items.size() ? items.get(position) : null;
        }
    }

    /** Tells the pager that the pages changed. */
    public final void refresh() {
        notifyDataSetChanged();
    }

    @Override
    public final int getCount() {
        return items.size();
    }

    /** Pages move when the list is shuffled or cut, so every page is built again. */
    @Override
    public final int getItemPosition() {
        return -2;
    }

    @Override
    public final Object instantiateItem(MiViewPager container, int position) {
        ImagePage page = getSlider(position);
        FrameLayout frame = new FrameLayout(container.getContext());
        container.addView(frame, new FrameLayout.LayoutParams(-1, -1));
        if (page == null) {
            return frame;
        }
        page.activity = layout.activity;
        page.position = position;
        page.container = frame;
        page.decoder = new ImageZoomView(container.getContext());
        page.decoder.imageLoadListener = page.loader;
        frame.addView(page.decoder, new FrameLayout.LayoutParams(-1, -1));
        if (page.activity != null) {
            page.applyBackground();
        }
        page.load(false);
        return page;
    }

    @Override
    public final void destroyItem(MiViewPager container, int position, Object object) {
        if (object instanceof ImagePage) {
            ImagePage page = (ImagePage) object;
            page.cancelLoading();
            page.recycle(false);
            container.removeView(page.container);
            page.container = null;
        } else {
            container.removeView((View) object);
        }
    }

    @Override
    public final boolean isViewFromObject(View view, Object object) {
        return object instanceof ImagePage ? ((ImagePage) object).container == view : view == object;
    }
}
