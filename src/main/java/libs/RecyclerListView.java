package libs;

import android.content.Context;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.EdgeEffect;
import android.widget.OverScroller;

import java.util.ArrayList;

/**
 * A scrolling list that shows only the items in view: the adapter makes and binds holders, the
 * layout manager places them, and holders that leave the screen are kept for reuse.
 */
public abstract class RecyclerListView extends ViewGroup implements HolderOwner {

    /**
     * State of the data since the last layout.
     */
    public static final class State {
        public boolean structureChanged;
    }

    /**
     * The child views in order, as the layout placed them.
     */
    public final class Children {
        public final int count() {
            return getChildCount();
        }

        public final View get(int index) {
            return getChildAt(index);
        }
    }

    public BaseGridAdapter adapter;
    public GridLayoutManager layout;
    public final AdapterUpdateHelper updateHelper = new AdapterUpdateHelper();
    public final ScrapRecycler viewCache = new ScrapRecycler();
    public final State state = new State();
    public final Children children = new Children();
    public final ListDataObserver observer = new ListDataObserver(this, (byte) 1);
    public final ArrayList decorations = new ArrayList();
    /**
     * Scroll listeners (NestedDispatcher), made on first use.
     */
    public ArrayList scrollListeners;
    public Object itemAnimator;
    public boolean dataChanged;
    public boolean inLayout;
    public boolean needsLayout;
    public boolean measured;
    public boolean deferred;
    public boolean deferredDirty;
    public boolean hasFixedSize;
    public int scrollState;
    public final OverScroller scroller;
    public VelocityTracker velocityTracker;
    public final int touchSlop;
    public final int minFlingVelocity;
    public final int maxFlingVelocity;
    public float lastTouchY;
    public float downTouchY;
    public final Runnable updateRunnable = this::applyPendingUpdates;
    public final Runnable flingRunnable = this::stepFling;

    public RecyclerListView(Context context) {
        super(context);
        scroller = new OverScroller(context);
        ViewConfiguration vc = ViewConfiguration.get(context);
        touchSlop = vc.getScaledTouchSlop();
        minFlingVelocity = vc.getScaledMinimumFlingVelocity();
        maxFlingVelocity = vc.getScaledMaximumFlingVelocity();
        setWillNotDraw(false);
        setClipToPadding(true);
    }

    /**
     * The holder of an item view, or null for a view that is not an item of a recycler list.
     */
    public static ViewHolder holderOf(View child) {
        if (child == null || !(child.getLayoutParams() instanceof GridLayoutParams)) {
            return null;
        }
        return ((GridLayoutParams) child.getLayoutParams()).holder;
    }

    /**
     * The layout position of an item view, or -1 when it has no holder.
     */
    public static int positionOf(View child) {
        ViewHolder vh = holderOf(child);
        return vh == null ? -1 : vh.getLayoutPosition();
    }

    /**
     * Adapter changes may not be reported while the list lays itself out.
     */
    public final void checkNotInLayout(String message) {
        if (inLayout) {
            throw new IllegalStateException(message != null ? message : "Cannot call this method while RecyclerView is computing a layout or scrolling");
        }
    }

    /**
     * Adds an item view during layout, without asking for another layout.
     */
    public final void attachItemView(View child) {
        addViewInLayout(child, -1, child.getLayoutParams(), true);
    }

    @Override
    public int getAdapterPositionOf(ViewHolder holder) {
        if ((holder.mFlags & (512 | 4 | 8)) != 0 || holder.mOwnerRecyclerView != this) {
            return -1;
        }
        return holder.mPosition;
    }

    public void setAdapter(BaseGridAdapter newAdapter) {
        if (adapter != null) {
            adapter.holderPool.unregisterObserver(observer);
        }
        removeAllViews();
        viewCache.clear();
        adapter = newAdapter;
        if (newAdapter != null) {
            newAdapter.holderPool.registerObserver(observer);
        }
        if (layout != null) {
            layout.scrollOffset = 0;
            layout.rowHeight = 0;
        }
        dataChanged = true;
        state.structureChanged = true;
        requestLayout();
    }

    public BaseGridAdapter getAdapter() {
        return adapter;
    }

    public void setLayoutManager(GridLayoutManager manager) {
        layout = manager;
        manager.owner = this;
        removeAllViews();
        requestLayout();
    }

    public GridLayoutManager getLayoutManager() {
        return layout;
    }

    /**
     * Item animations are not run: the animator is only kept.
     */
    public void setItemAnimator(Object animator) {
        itemAnimator = animator;
    }

    /**
     * How many holders that left the screen stay bound for reuse at the same position.
     */
    public void setItemViewCacheSize(int size) {
        viewCache.maxCached = size;
    }

    public void addItemDecoration(Object decoration) {
        decorations.add(decoration);
        invalidate();
    }

    public void addOnScrollListener(NestedDispatcher listener) {
        if (scrollListeners == null) {
            scrollListeners = new ArrayList();
        }
        scrollListeners.add(listener);
    }

    /**
     * Applies queued adapter changes, if any, and lays the items out again.
     */
    public final void applyPendingUpdates() {
        if (updateHelper.hasPendingUpdates() || dataChanged) {
            layoutNow();
        }
    }

    /**
     * Lays the visible items out at once, without waiting for a layout pass.
     */
    public final void layoutNow() {
        if (layout == null || adapter == null) {
            return;
        }
        inLayout = true;
        try {
            updateHelper.consume(this);
            layout.layoutChildren();
            dataChanged = false;
            state.structureChanged = false;
            needsLayout = false;
        } finally {
            inLayout = false;
        }
        invalidate();
    }

    @Override
    public void onMeasure(int widthSpec, int heightSpec) {
        int width = View.getDefaultSize(getSuggestedMinimumWidth(), widthSpec);
        int height = View.getDefaultSize(getSuggestedMinimumHeight(), heightSpec);
        setMeasuredDimension(width, height);
        measured = true;
    }

    @Override
    public void onLayout(boolean changed, int left, int top, int right, int bottom) {
        layoutNow();
    }

    @Override
    public void scrollBy(int x, int y) {
        scrollByInternal(y);
    }

    /**
     * Moves the content by dy pixels within its bounds, tells the scroll listeners and returns
     * the distance actually moved.
     */
    public final int scrollByInternal(int dy) {
        if (layout == null || adapter == null || dy == 0) {
            return 0;
        }
        int moved = layout.scrollVerticallyBy(dy);
        if (moved != 0) {
            awakenScrollBars();
            if (scrollListeners != null) {
                for (int i = scrollListeners.size() - 1; i >= 0; i--) {
                    ((NestedDispatcher) scrollListeners.get(i)).onItemAdded(moved);
                }
            }
            onScrolled(moved);
            invalidate();
        }
        return moved;
    }

    /**
     * Hook for subclasses after each scroll step.
     */
    public void onScrolled(int dy) {
    }

    public final void setScrollState(int newState) {
        if (scrollState == newState) {
            return;
        }
        scrollState = newState;
        if (newState != 2) {
            scroller.abortAnimation();
        }
        if (scrollListeners != null) {
            for (int i = scrollListeners.size() - 1; i >= 0; i--) {
                ((NestedDispatcher) scrollListeners.get(i)).onStateChanged(newState);
            }
        }
    }

    public void stopScroll() {
        removeCallbacks(flingRunnable);
        scroller.abortAnimation();
        setScrollState(0);
    }

    public final void fling(int velocityY) {
        if (Math.abs(velocityY) < minFlingVelocity) {
            setScrollState(0);
            return;
        }
        velocityY = Math.max(-maxFlingVelocity, Math.min(maxFlingVelocity, velocityY));
        setScrollState(2);
        scroller.fling(0, 0, 0, velocityY, 0, 0, Integer.MIN_VALUE, Integer.MAX_VALUE);
        lastFlingY = 0;
        postOnAnimation(flingRunnable);
    }

    public int lastFlingY;

    /**
     * The glows drawn at the top and bottom edge while a drag pulls past the end of the content;
     * made on first use.
     */
    public EdgeEffect topGlow;
    public EdgeEffect bottomGlow;
    /** The color of the edge glows, or 0 for the platform's own. */
    public int edgeEffectColor;

    /** Sets the color of the glow shown when the list is pulled past its top or bottom. */
    public void setEdgeEffectColor(int color) {
        edgeEffectColor = color;
        if (topGlow != null) {
            topGlow.setColor(color);
        }
        if (bottomGlow != null) {
            bottomGlow.setColor(color);
        }
    }

    private EdgeEffect makeGlow() {
        EdgeEffect glow = new EdgeEffect(getContext());
        if (edgeEffectColor != 0) {
            glow.setColor(edgeEffectColor);
        }
        return glow;
    }

    /** Pulls the top glow (overscroll below 0) or the bottom one by the part of a drag not moved. */
    public final void pullGlow(int overscroll) {
        if (overscroll == 0 || getHeight() == 0) {
            return;
        }
        if (overscroll < 0) {
            if (topGlow == null) {
                topGlow = makeGlow();
            }
            topGlow.onPull(-overscroll / (float) getHeight());
        } else {
            if (bottomGlow == null) {
                bottomGlow = makeGlow();
            }
            bottomGlow.onPull(overscroll / (float) getHeight());
        }
        postInvalidateOnAnimation();
    }

    /** Lets go of both glows when the drag ends. */
    public final void releaseGlows() {
        if (topGlow != null) {
            topGlow.onRelease();
        }
        if (bottomGlow != null) {
            bottomGlow.onRelease();
        }
        postInvalidateOnAnimation();
    }

    @Override
    public void draw(android.graphics.Canvas canvas) {
        super.draw(canvas);
        boolean more = false;
        int width = getWidth() - getPaddingLeft() - getPaddingRight();
        if (topGlow != null && !topGlow.isFinished()) {
            int save = canvas.save();
            canvas.translate(getPaddingLeft(), 0);
            topGlow.setSize(width, getHeight());
            more = topGlow.draw(canvas);
            canvas.restoreToCount(save);
        }
        if (bottomGlow != null && !bottomGlow.isFinished()) {
            int save = canvas.save();
            // The bottom glow is the top one turned upside down at the bottom edge.
            canvas.translate(getPaddingLeft() + width, getHeight());
            canvas.rotate(180);
            bottomGlow.setSize(width, getHeight());
            more |= bottomGlow.draw(canvas);
            canvas.restoreToCount(save);
        }
        if (more) {
            postInvalidateOnAnimation();
        }
    }

    public final void stepFling() {
        if (scroller.computeScrollOffset()) {
            int y = scroller.getCurrY();
            int dy = y - lastFlingY;
            lastFlingY = y;
            if (dy != 0 && scrollByInternal(dy) == 0) {
                stopScroll();
                return;
            }
            postOnAnimation(flingRunnable);
        } else {
            setScrollState(0);
        }
    }

    public void scrollToPosition(int position) {
        if (layout != null) {
            layout.scrollTo(position, 0);
        }
    }

    public final void scrollToItem(int position) {
        scrollToPosition(position);
    }

    @Override
    public boolean canScrollVertically(int direction) {
        if (layout == null) {
            return false;
        }
        return direction < 0 ? layout.scrollOffset > 0 : layout.scrollOffset < layout.maxScroll();
    }

    @Override
    public int computeVerticalScrollOffset() {
        return layout == null ? 0 : layout.scrollOffset;
    }

    @Override
    public int computeVerticalScrollRange() {
        return layout == null ? 0 : layout.contentHeight();
    }

    @Override
    public int computeVerticalScrollExtent() {
        return getHeight() - getPaddingTop() - getPaddingBottom();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downTouchY = lastTouchY = event.getY();
                if (scrollState == 2) {
                    stopScroll();
                    setScrollState(1);
                    return true;
                }
                return false;
            case MotionEvent.ACTION_MOVE:
                if (Math.abs(event.getY() - downTouchY) > touchSlop && canScrollVertically(event.getY() < downTouchY ? 1 : -1)) {
                    lastTouchY = event.getY();
                    setScrollState(1);
                    getParent().requestDisallowInterceptTouchEvent(true);
                    return true;
                }
                return false;
            default:
                return false;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (velocityTracker == null) {
            velocityTracker = VelocityTracker.obtain();
        }
        velocityTracker.addMovement(event);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downTouchY = lastTouchY = event.getY();
                stopScroll();
                return true;
            case MotionEvent.ACTION_MOVE: {
                float y = event.getY();
                if (scrollState != 1 && Math.abs(y - downTouchY) > touchSlop) {
                    setScrollState(1);
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                if (scrollState == 1) {
                    int wanted = (int) (lastTouchY - y);
                    pullGlow(wanted - scrollByInternal(wanted));
                    lastTouchY -= wanted;
                }
                return true;
            }
            case MotionEvent.ACTION_UP:
                releaseGlows();
                velocityTracker.computeCurrentVelocity(1000, maxFlingVelocity);
                if (scrollState == 1) {
                    fling((int) -velocityTracker.getYVelocity());
                } else {
                    setScrollState(0);
                }
                velocityTracker.recycle();
                velocityTracker = null;
                return true;
            case MotionEvent.ACTION_CANCEL:
                releaseGlows();
                setScrollState(0);
                velocityTracker.recycle();
                velocityTracker = null;
                return true;
            default:
                return true;
        }
    }

    @Override
    public void onDraw(android.graphics.Canvas canvas) {
        super.onDraw(canvas);
        for (Object decoration : decorations) {
            if (decoration instanceof ListItemDecoration && ((ListItemDecoration) decoration).type == 0 && ((ListItemDecoration) decoration).divider instanceof android.graphics.drawable.Drawable) {
                android.graphics.drawable.Drawable divider = (android.graphics.drawable.Drawable) ((ListItemDecoration) decoration).divider;
                int height = Math.max(1, divider.getIntrinsicHeight());
                for (int i = 0; i < getChildCount() - 1; i++) {
                    View child = getChildAt(i);
                    divider.setBounds(getPaddingLeft(), child.getBottom(), getWidth() - getPaddingRight(), child.getBottom() + height);
                    divider.draw(canvas);
                }
            }
        }
    }

    @Override
    public boolean checkLayoutParams(ViewGroup.LayoutParams p) {
        return p instanceof GridLayoutParams;
    }

    @Override
    public ViewGroup.LayoutParams generateDefaultLayoutParams() {
        return new GridLayoutParams(-1, -2);
    }

    @Override
    public ViewGroup.LayoutParams generateLayoutParams(ViewGroup.LayoutParams p) {
        return new GridLayoutParams(p);
    }
}
