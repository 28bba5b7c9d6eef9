package libs;

import android.view.View;
import android.view.ViewGroup;

import com.fenbemex.activities.TextEditorActivity;
import com.fenbemex.widgets.MiViewPager;

import java.util.ArrayList;

/**
 * The pages of the text editor: one scroll view per open file, in the order they were opened.
 */
public final class PageAdapter extends MiPagerAdapter {
    public final TextEditorActivity host;
    /** The open pages, each a MiScrollView holding its editor. */
    public final ArrayList pages = new ArrayList();
    /** The index of the page shown. */
    public int currentPage;
    /** How many pages show side by side: 2 in landscape with several pages, else 1. */
    public int columns = 1;

    public PageAdapter(TextEditorActivity host) {
        this.host = host;
    }

    /** Tells the pager that the pages changed. */
    public final void refresh() {
        notifyDataSetChanged();
    }

    @Override
    public final int getCount() {
        return pages.size();
    }

    /** Pages are added and closed anywhere in the list, so every page is placed again. */
    @Override
    public final int getItemPosition() {
        return -2;
    }

    @Override
    public final Object instantiateItem(MiViewPager container, int position) {
        View page = (View) pages.get(position);
        if (page.getParent() instanceof ViewGroup) {
            ((ViewGroup) page.getParent()).removeView(page);
        }
        container.addView(page, new ViewGroup.LayoutParams(-1, -1));
        return page;
    }

    @Override
    public final void destroyItem(MiViewPager container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public final boolean isViewFromObject(View view, Object object) {
        return view == object;
    }
}
