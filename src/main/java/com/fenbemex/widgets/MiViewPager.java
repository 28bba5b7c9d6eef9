package com.fenbemex.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.animation.Interpolator;
import android.widget.Scroller;

import java.util.ArrayList;

import libs.DefaultTransformer;
import libs.MiPagerAdapter;
import libs.PageChangeListener;
import libs.TaggedDataSetObserver;

/**
 * A horizontal pager: the adapter's pages lie side by side, one page wide each, and the user
 * swipes or flings between them. Pages next to the current one are kept built; the rest are
 * destroyed through the adapter.
 */
public class MiViewPager extends ViewGroup {

    /** The layout attributes the pager reads from its children. */
    public static final int[] LAYOUT_ATTRS = {android.R.attr.layout_gravity};

    /** Other names of {@link #LAYOUT_ATTRS}. */
    public static final int[] pageIndexes = LAYOUT_ATTRS;
    public static final int[] integrityTable = LAYOUT_ATTRS;
    public static final int[] IDS = LAYOUT_ATTRS;

    /** Scroll states handed to the listeners. */
    public static final int SCROLL_STATE_IDLE = 0;
    public static final int SCROLL_STATE_DRAGGING = 1;
    public static final int SCROLL_STATE_SETTLING = 2;

    /** Eases page settling out: fast at first, slow at the end. */
    private static final Interpolator EASE_OUT = t -> {
        t -= 1.0f;
        return t * t * t * t * t + 1.0f;
    };

    /** A built page: the adapter's object and the position it stands for. */
    private static final class ItemInfo {
        Object object;
        int position;
    }

    private final ArrayList<ItemInfo> items = new ArrayList<>();
    private final ArrayList<PageChangeListener> listeners = new ArrayList<>();

    /** The scroller that settles pages; replaced by reflection to fix the transition length. */
    private Scroller scroller;

    public MiPagerAdapter adapter;
    public TaggedDataSetObserver observer;
    /** The position to show when the next adapter is set; -1 for none. */
    public int initialPosition = -1;
    public int currentPosition;
    /** The position a page being added will take; the pager moves there on the next change. */
    public int targetPosition = -1;
    /** The adapter object of the current page. */
    public Object currentView;
    public DefaultTransformer pageTransformer;
    /** 2 draws the pages in reverse order, anything else in order. */
    public int drawingOrder;
    public int pageMargin;
    public int offscreenLimit = 1;
    /** While true, swiping does not move the pages. */
    public boolean locked;
    /** True while no drag or settle is under way. */
    public boolean idle = true;
    /** While true, a layout request also lays every page out again. */
    public boolean forcingLayout;
    public boolean firstLayout = true;
    public int scrollState = SCROLL_STATE_IDLE;

    private final int touchSlop;
    private final int minFlingVelocity;
    private final int maxFlingVelocity;
    private VelocityTracker velocityTracker;
    private boolean dragging;
    private float downX;
    private float downY;
    private float lastX;

    public MiViewPager(Context context) {
        this(context, null);
    }

    public MiViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        setWillNotDraw(false);
        setDescendantFocusability(FOCUS_AFTER_DESCENDANTS);
        setFocusable(true);
        scroller = new Scroller(context, EASE_OUT);
        ViewConfiguration configuration = ViewConfiguration.get(context);
        touchSlop = configuration.getScaledPagingTouchSlop();
        minFlingVelocity = configuration.getScaledMinimumFlingVelocity() * 4;
        maxFlingVelocity = configuration.getScaledMaximumFlingVelocity();
    }

    /**
     * Sets the adapter: the pages of the old one are destroyed, and the new one opens on
     * {@link #initialPosition} when that was set, else on its first page, which the listeners
     * are told is selected.
     */
    public void setAdapter(MiPagerAdapter newAdapter) {
        if (adapter != null) {
            adapter.unregisterDataSetObserver(observer);
            for (ItemInfo info : items) {
                adapter.destroyItem(this, info.position, info.object);
            }
            adapter.finishUpdate();
            items.clear();
            removeAllViews();
            currentPosition = 0;
            currentView = null;
            scrollTo(0, 0);
        }
        adapter = newAdapter;
        if (newAdapter != null) {
            if (observer == null) {
                observer = new TaggedDataSetObserver(this, (byte) 3);
            }
            newAdapter.registerDataSetObserver(observer);
            firstLayout = true;
            if (initialPosition >= 0) {
                currentPosition = Math.max(0, Math.min(initialPosition, newAdapter.getCount() - 1));
                initialPosition = -1;
            }
            populate();
            requestLayout();
            // The page opened on counts as selected, so listeners show it.
            if (newAdapter.getCount() > 0) {
                for (int i = 0; i < listeners.size(); i++) {
                    listeners.get(i).onPageSelected(currentPosition);
                }
            }
        }
    }

    public MiPagerAdapter getAdapter() {
        return adapter;
    }

    public void addPageChangeListener(PageChangeListener listener) {
        listeners.add(listener);
    }

    /** Another name of {@link #addPageChangeListener}. */
    public void addListener(PageChangeListener listener) { addPageChangeListener(listener); }

    public int getCurrentItem() {
        return currentPosition;
    }

    public void setCurrentItem(int item) {
        setCurrentItem(item, !firstLayout);
    }

    /**
     * Moves to the page at item, clamped to the adapter's pages, sliding there when smooth.
     */
    public void setCurrentItem(int item, boolean smooth) {
        if (adapter == null || adapter.getCount() <= 0) {
            return;
        }
        item = Math.max(0, Math.min(item, adapter.getCount() - 1));
        boolean changed = item != currentPosition;
        currentPosition = item;
        populate();
        int destX = pageWidth() * item;
        if (smooth && getWidth() > 0) {
            int dx = destX - getScrollX();
            if (dx != 0) {
                scroller.startScroll(getScrollX(), 0, dx, 0, Math.min(600, Math.abs(dx) * 2 / 3 + 100));
                setScrollState(SCROLL_STATE_SETTLING);
                postInvalidateOnAnimation();
            }
        } else {
            if (!scroller.isFinished()) {
                scroller.abortAnimation();
            }
            scrollTo(destX, 0);
            transformPages();
        }
        if (changed) {
            for (int i = 0; i < listeners.size(); i++) {
                listeners.get(i).onPageSelected(item);
            }
        }
    }

    /** Other names of {@link #setCurrentItem(int, boolean)}. */
    public void selectItem(int item, boolean smooth) { setCurrentItem(item, smooth); }
    public void setCurrent(int item, boolean smooth) { setCurrentItem(item, smooth); }
    public void moveToItem(int item, boolean smooth) { setCurrentItem(item, smooth); }

    public void setPageMargin(int margin) {
        pageMargin = margin;
        requestLayout();
    }

    public void setLocked(boolean locked) {
        this.locked = locked;
    }

    /** Draws the pages in {@link #drawingOrder} when enabled. */
    public void setChildrenDrawingOrderEnabledCompat(boolean enabled) {
        setChildrenDrawingOrderEnabled(enabled);
    }

    /**
     * The adapter's pages changed: pages it no longer holds are destroyed and the current position
     * is kept within its count.
     */
    public void onDataSetChanged() {
        if (adapter == null) {
            return;
        }
        int count = adapter.getCount();
        boolean removed = false;
        for (int i = items.size() - 1; i >= 0; i--) {
            ItemInfo info = items.get(i);
            if (adapter.getItemPosition() == -2 || info.position >= count) {
                items.remove(i);
                adapter.destroyItem(this, info.position, info.object);
                removed = true;
            }
        }
        if (removed) {
            adapter.finishUpdate();
        }
        int position = Math.max(0, Math.min(targetPosition >= 0 ? targetPosition : currentPosition, count - 1));
        targetPosition = -1;
        boolean changed = position != currentPosition;
        currentPosition = position;
        populate();
        scrollTo(pageWidth() * position, 0);
        requestLayout();
        if (changed) {
            for (int i = 0; i < listeners.size(); i++) {
                listeners.get(i).onPageSelected(position);
            }
        }
    }

    /** Builds the pages again around the current one. */
    public void refreshPages() {
        populate();
        requestLayout();
    }

    /**
     * Builds the pages within {@link #offscreenLimit} of the current one and destroys the others.
     */
    public void populate() {
        if (adapter == null) {
            return;
        }
        int count = adapter.getCount();
        int first = Math.max(0, currentPosition - offscreenLimit);
        int last = Math.min(count - 1, currentPosition + offscreenLimit);
        boolean updated = false;
        for (int i = items.size() - 1; i >= 0; i--) {
            ItemInfo info = items.get(i);
            if (info.position < first || info.position > last) {
                items.remove(i);
                adapter.destroyItem(this, info.position, info.object);
                updated = true;
            }
        }
        for (int position = first; position <= last; position++) {
            if (infoFor(position) == null) {
                ItemInfo info = new ItemInfo();
                info.position = position;
                info.object = adapter.instantiateItem(this, position);
                items.add(info);
                updated = true;
            }
        }
        ItemInfo current = infoFor(currentPosition);
        currentView = current == null ? null : current.object;
        if (updated) {
            adapter.finishUpdate();
        }
    }

    private ItemInfo infoFor(int position) {
        for (int i = 0; i < items.size(); i++) {
            if (items.get(i).position == position) {
                return items.get(i);
            }
        }
        return null;
    }

    private ItemInfo infoForChild(View child) {
        for (int i = 0; i < items.size(); i++) {
            ItemInfo info = items.get(i);
            if (adapter.isViewFromObject(child, info.object)) {
                return info;
            }
        }
        return null;
    }

    private int pageWidth() {
        return getWidth() - getPaddingLeft() - getPaddingRight() + pageMargin;
    }

    @Override
    public void requestLayout() {
        if (forcingLayout) {
            for (int i = 0; i < getChildCount(); i++) {
                getChildAt(i).forceLayout();
            }
        }
        super.requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(getDefaultSize(0, widthMeasureSpec), getDefaultSize(0, heightMeasureSpec));
        int width = getMeasuredWidth() - getPaddingLeft() - getPaddingRight();
        int height = getMeasuredHeight() - getPaddingTop() - getPaddingBottom();
        int childWidthSpec = MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY);
        int childHeightSpec = MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY);
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() != GONE) {
                child.measure(childWidthSpec, childHeightSpec);
            }
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (w != oldw) {
            if (!scroller.isFinished()) {
                scroller.abortAnimation();
            }
            scrollTo(pageWidth() * currentPosition, 0);
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int width = pageWidth();
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE || adapter == null) {
                continue;
            }
            ItemInfo info = infoForChild(child);
            if (info != null) {
                int left = getPaddingLeft() + width * info.position;
                child.layout(left, getPaddingTop(), left + child.getMeasuredWidth(),
                        getPaddingTop() + child.getMeasuredHeight());
            }
        }
        if (firstLayout) {
            scrollTo(width * currentPosition, 0);
        }
        firstLayout = false;
        transformPages();
    }

    @Override
    protected int getChildDrawingOrder(int childCount, int drawingPosition) {
        return drawingOrder == 2 ? childCount - 1 - drawingPosition : drawingPosition;
    }

    /** Hands each page its position relative to the screen to the page transformer. */
    private void transformPages() {
        DefaultTransformer transformer = pageTransformer;
        int width = pageWidth();
        if (transformer == null || width <= 0 || adapter == null) {
            return;
        }
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            transformer.transformPage(child, (float) (child.getLeft() - getPaddingLeft() - getScrollX()) / width);
        }
    }

    @Override
    public void computeScroll() {
        if (!scroller.isFinished() && scroller.computeScrollOffset()) {
            scrollTo(scroller.getCurrX(), scroller.getCurrY());
            transformPages();
            for (int i = 0; i < listeners.size(); i++) {
                listeners.get(i).onPageScrolled();
            }
            postInvalidateOnAnimation();
            return;
        }
        if (scrollState == SCROLL_STATE_SETTLING) {
            setScrollState(SCROLL_STATE_IDLE);
        }
    }

    private void setScrollState(int state) {
        if (scrollState == state) {
            return;
        }
        scrollState = state;
        idle = state == SCROLL_STATE_IDLE;
        for (int i = 0; i < listeners.size(); i++) {
            listeners.get(i).onPageScrollStateChanged(state);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (locked || adapter == null || adapter.getCount() <= 1) {
            return false;
        }
        int action = ev.getActionMasked();
        if (action == MotionEvent.ACTION_CANCEL || action == MotionEvent.ACTION_UP) {
            dragging = false;
            return false;
        }
        if (action == MotionEvent.ACTION_DOWN) {
            downX = lastX = ev.getX();
            downY = ev.getY();
            if (!scroller.isFinished()) {
                // A touch during settling catches the pages where they are.
                scroller.abortAnimation();
                dragging = true;
                setScrollState(SCROLL_STATE_DRAGGING);
            } else {
                dragging = false;
            }
        } else if (action == MotionEvent.ACTION_MOVE && !dragging) {
            float dx = Math.abs(ev.getX() - downX);
            float dy = Math.abs(ev.getY() - downY);
            if (dx > touchSlop && dx * 0.5f > dy) {
                dragging = true;
                lastX = ev.getX();
                getParent().requestDisallowInterceptTouchEvent(true);
                setScrollState(SCROLL_STATE_DRAGGING);
            }
        }
        trackVelocity(ev);
        return dragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (locked || adapter == null || adapter.getCount() == 0) {
            return false;
        }
        trackVelocity(ev);
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = lastX = ev.getX();
                downY = ev.getY();
                if (!scroller.isFinished()) {
                    scroller.abortAnimation();
                }
                return true;
            case MotionEvent.ACTION_MOVE:
                if (!dragging && Math.abs(ev.getX() - downX) > touchSlop) {
                    dragging = true;
                    getParent().requestDisallowInterceptTouchEvent(true);
                    setScrollState(SCROLL_STATE_DRAGGING);
                }
                if (dragging) {
                    float x = ev.getX();
                    int maxX = pageWidth() * Math.max(0, adapter.getCount() - 1);
                    int scrollX = (int) Math.max(0, Math.min(maxX, getScrollX() + lastX - x));
                    lastX = x;
                    scrollTo(scrollX, 0);
                    transformPages();
                    for (int i = 0; i < listeners.size(); i++) {
                        listeners.get(i).onPageScrolled();
                    }
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (dragging) {
                    velocityTracker.computeCurrentVelocity(1000, maxFlingVelocity);
                    float velocity = velocityTracker.getXVelocity();
                    int width = Math.max(1, pageWidth());
                    float offset = (float) getScrollX() / width;
                    int target;
                    if (Math.abs(velocity) > minFlingVelocity) {
                        target = velocity < 0 ? (int) Math.floor(offset) + 1 : (int) Math.floor(offset);
                    } else {
                        target = Math.round(offset);
                    }
                    dragging = false;
                    setScrollState(SCROLL_STATE_SETTLING);
                    boolean same = target == currentPosition;
                    setCurrentItem(target, true);
                    if (same && scroller.isFinished()) {
                        setScrollState(SCROLL_STATE_IDLE);
                    }
                }
                if (velocityTracker != null) {
                    velocityTracker.recycle();
                    velocityTracker = null;
                }
                return true;
            default:
                return true;
        }
    }

    private void trackVelocity(MotionEvent ev) {
        if (velocityTracker == null) {
            velocityTracker = VelocityTracker.obtain();
        }
        velocityTracker.addMovement(ev);
    }

    /** Left and right arrows (and tab) move one page. */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        if (super.dispatchKeyEvent(event)) {
            return true;
        }
        if (event.getAction() != KeyEvent.ACTION_DOWN || adapter == null) {
            return false;
        }
        switch (event.getKeyCode()) {
            case KeyEvent.KEYCODE_DPAD_LEFT:
                if (currentPosition > 0) {
                    setCurrentItem(currentPosition - 1, true);
                    return true;
                }
                return false;
            case KeyEvent.KEYCODE_DPAD_RIGHT:
                if (currentPosition < adapter.getCount() - 1) {
                    setCurrentItem(currentPosition + 1, true);
                    return true;
                }
                return false;
            default:
                return false;
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        if (!scroller.isFinished()) {
            scroller.abortAnimation();
        }
        super.onDetachedFromWindow();
    }
}
