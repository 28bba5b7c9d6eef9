package libs;

import android.view.View;
import android.view.ViewGroup;

import com.fenbemex.activities.CodeEditorActivity;
import com.fenbemex.widgets.MiViewPager;

import java.util.ArrayList;

/**
 * The tabs of the code editor: one {@link EditorView} per open file, in the order they were
 * opened.
 */
public final class CodeTabAdapter extends MiPagerAdapter {
    public final CodeEditorActivity activity;
    /**
     * The open editors.
     */
    public final ArrayList views = new ArrayList();
    /**
     * The index of the tab shown.
     */
    public int selected;
    /**
     * How many tabs show side by side: 2 in a wide split layout with several tabs, else 1.
     */
    public int columns = 1;

    public CodeTabAdapter(CodeEditorActivity activity) {
        this.activity = activity;
    }

    /**
     * Tells the pager that the tabs changed.
     */
    public final void refresh() {
        notifyDataSetChanged();
    }

    /**
     * Tells the pager that columns changed, so the tabs are laid out again.
     */
    public final void notifyColumnsChanged() {
        refresh();
    }

    @Override
    public final int getCount() {
        return views.size();
    }

    /**
     * Tabs are added and closed anywhere in the list, so every tab is placed again.
     */
    @Override
    public final int getItemPosition() {
        return -2;
    }

    @Override
    public final Object instantiateItem(MiViewPager container, int position) {
        View view = (View) views.get(position);
        if (view.getParent() instanceof ViewGroup) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
        container.addView(view, new ViewGroup.LayoutParams(-1, -1));
        return view;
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
