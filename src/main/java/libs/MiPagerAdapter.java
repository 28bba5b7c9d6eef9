package libs;

import android.database.DataSetObservable;
import android.database.DataSetObserver;
import android.view.View;

import com.fenbemex.widgets.MiViewPager;

/**
 * The pages of a {@link MiViewPager}: it builds a page object for a position, destroys it again,
 * and tells the pager's observers when its pages change.
 */
public abstract class MiPagerAdapter {
    /** Position answer of {@link #getItemPosition()}: the page object is no longer held. */
    public static final int POSITION_NONE = -2;

    /** Position answer of {@link #getItemPosition()}: the page keeps its position. */
    public static final int POSITION_UNCHANGED = -1;

    /** The observers of the pages, the pagers showing them. */
    public final DataSetObservable observable = new DataSetObservable();

    /**
     * The number of pages.
     */
    public abstract int getCount();

    /**
     * Builds the page at position inside container and returns the object that stands for it.
     */
    public abstract Object instantiateItem(MiViewPager container, int position);

    /**
     * Removes the page at position, made by {@link #instantiateItem}, from container.
     */
    public abstract void destroyItem(MiViewPager container, int position, Object object);

    /**
     * Whether view is the page that object stands for.
     */
    public abstract boolean isViewFromObject(View view, Object object);

    /**
     * Where a page stands after the pages changed: {@link #POSITION_UNCHANGED} keeps the built
     * pages, {@link #POSITION_NONE} makes the pager build them again.
     */
    public int getItemPosition() {
        return POSITION_UNCHANGED;
    }

    /**
     * Called when the pager has finished adding and removing pages.
     */
    public void finishUpdate() {
    }

    public void registerDataSetObserver(DataSetObserver observer) {
        observable.registerObserver(observer);
    }

    public void unregisterDataSetObserver(DataSetObserver observer) {
        observable.unregisterObserver(observer);
    }

    /**
     * Tells every registered pager that the pages changed.
     */
    public void notifyDataSetChanged() {
        observable.notifyChanged();
    }
}
