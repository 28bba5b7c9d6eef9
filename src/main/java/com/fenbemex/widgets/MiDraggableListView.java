/*
 * Turns a list of menu items into a sortable list. A touch on a row's handle near the start edge
 * copies that row into a bitmap shown in a separate floating window. Finger moves slide that
 * window and open a gap at the current drop slot by enlarging that row's frame. On release the
 * item is either moved in the wrapped MenuItemAdapter, with the SortListener told first, or
 * removed after a sideways swipe. onInterceptTouchEvent starts the drag, onTouchEvent drives it
 * and finishDrag ends it, all sharing dragPosition, dropPosition, dragState and dragItemHeight.
 * While a drag is active, measuring and layout stay frozen, and near the top or bottom zone
 * scrolling passes to AutoScrollController.
 */
package com.fenbemex.widgets;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListAdapter;

import libs.AppLog;
import libs.AutoScrollController;
import libs.CompatUtils;
import libs.DragAdapterWrapper;
import libs.DrawableIds;
import libs.ExtendedListView;
import libs.FeatureFlags;
import libs.MenuItem2;
import libs.MenuItemAdapter;
import libs.PlayerTask2;
import libs.ResHelper;
import libs.ScreenUtil;
import libs.SkinManager;
import libs.SortListener;
import libs.StringUtils2;
import libs.SwipeMenuLayout;
import libs.TouchGestureListener;
import libs.ViewUtils;

public class MiDraggableListView extends ExtendedListView {
    public static final int NONE = 0;
    /**
     * Also registered as the scroll listener in the constructor; onTouchEvent reads its running
     * and reverse flags to tell whether a scroll is under way and in which direction.
     */
    public final AutoScrollController autoScroll;
    /**
     * One reusable view per adapter view type, used only to measure rows that are off screen;
     * rebuilt empty whenever the adapter's view type count differs from its length.
     */
    public View[] scrapViews;
    /**
     * Loaded from SkinManager on the first drag and kept for later drags.
     */
    public Drawable dragBackground;
    public WindowManager windowManager;
    /**
     * Window parameters of the floating image; x, y and alpha are rewritten on every move and
     * pushed with updateViewLayout.
     */
    public WindowManager.LayoutParams dragParams;
    public ImageView dragView;
    public Bitmap dragBitmap;
    /**
     * Height of the picked row at pickup; it is also the height of the gap opened at the drop slot
     * and the step used in all slot arithmetic.
     */
    public int dragItemHeight;
    public int dragItemHalfHeight;
    /**
     * Finger position relative to the picked row's top-left corner, so the image keeps the same
     * spot under the finger as it moves.
     */
    public int touchOffsetY;
    public int touchOffsetX;
    /**
     * Difference between screen and list coordinates at pickup, added to list coordinates to place
     * the floating window on screen.
     */
    public int rawOffsetY;
    public int rawOffsetX;
    /**
     * Computed by updateScrollBounds from the padded height and the two zone fractions; the int
     * edges below are these values truncated.
     */
    public double scrollTopBound;
    public double scrollBottomBound;
    public double topZoneSize;
    public double bottomOffset;
    /**
     * Y of the previous touch event, used to tell the direction of movement for auto-scroll and
     * rewritten at the end of every handled event.
     */
    public int lastTouchY;
    /**
     * Y at the down event; while lastTouchY still equals it, a move hides the picked row.
     */
    public int downTouchY;
    /**
     * Auto-scroll starts when the finger moves above scrollTopEdge while going up, or below
     * scrollBottomEdge while going down.
     */
    public int scrollTopEdge;
    public int scrollBottomEdge;
    // 0 idle, 1 picked up over its own slot, 2 hovering below it, 3 hovering above it
    public byte dragState;
    public DragAdapterWrapper wrappedAdapter;
    public GestureDetector gestureDetector;
    /**
     * Adapter position of the picked row; it stays fixed for the whole drag, while dropPosition
     * follows the finger.
     */
    public int dragPosition;
    public int dropPosition;
    public boolean showEdgeHints;
    /**
     * Must be true for a touch on a handle to start a drag.
     */
    public boolean draggable;
    /**
     * Measure specs from the last measure outside a drag, reused during a drag so resizing rows
     * cannot change the list's own size.
     */
    public int lastWidthSpec;
    public int lastHeightSpec;
    public SortListener sortListener;
    // 1 moves freely, 2 removes on a swipe to the right, 3 on a swipe to the left
    public int removeMode;
    /**
     * Reused buffer for the floating image's drawing rect on release.
     */
    public final Rect visibleRect;
    /**
     * Reused buffer for the handle's screen position.
     */
    public final int[] location;
    /**
     * Share of the padded height taken by the top auto-scroll zone, and below it the bottom zone;
     * setDragScrollStart keeps both at most 0.5 so the zones never overlap.
     */
    public double scrollTopFraction;
    public double scrollBottomFraction;

    public MiDraggableListView(Context context) {
        this(context, (AttributeSet) null);
    }

    public MiDraggableListView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet, 0);
        scrollSpeed = 1;
        edgeSize = 5;
        edgeHintSize = 3;
        // Converts the dp values to pixels with the display density; on a screen with density 2.0,
        // 3 dp becomes 6 px and 5 dp becomes 10 px.
        edgeHintSize = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, (float) edgeHintSize, getContext().getResources().getDisplayMetrics());
        edgeSize = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, (float) edgeSize, getContext().getResources().getDisplayMetrics());
        scrollState = 0;
        removeMode = 0;
        dragState = 0;
        visibleRect = new Rect();
        location = new int[2];
        scrapViews = new View[1];
        scrollTopFraction = 0.3333333333333333d;
        scrollBottomFraction = 0.3333333333333333d;
        // The view has no height yet in the constructor, so this only stores the fractions; the
        // bounds are first computed in onSizeChanged.
        setDragScrollStart(0.3333333333333333d);
        autoScroll = new AutoScrollController(this);
        setOnScrollListener(autoScroll);
        if (FeatureFlags.isEnabled()) {
            CompatUtils.disableDraggableListFocusHighlight(this);
        }
    }

    /**
     * Static access to the window manager created on demand, for callers that hold a list
     * instance.
     */
    public static WindowManager peekWindowManager(MiDraggableListView draggableListView) {
        return draggableListView.getWindowManager();
    }

    /**
     * Runs the base class layout even during a drag, when the override of layoutChildren skips it.
     */
    public static void invokeSuperLayout(MiDraggableListView draggableListView) {
        draggableListView.superLayoutChildren();
    }

    public static void updateAfterScroll(MiDraggableListView draggableListView) { invokeSuperLayout(draggableListView); }

    private void superLayoutChildren() {
        super.layoutChildren();
    }

    /**
     * Sets the gravity of the frame's first child to one of two values chosen by z, which decides
     * at which end of an enlarged frame the row content sits and so where the gap shows; the frame
     * must have a child.
     */
    public static void setGravityTop(FrameLayout frameLayout, boolean z) {
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) frameLayout.getChildAt(0).getLayoutParams();
        if (layoutParams != null) {
            layoutParams.gravity = z ? 48 : 80;
        }
    }

    /**
     * Created on first use and cached for the view's lifetime.
     */
    private WindowManager getWindowManager() {
        if (windowManager == null) {
            windowManager = (WindowManager) getContext().getSystemService("window");
        }
        return windowManager;
    }

    @Override
    public final void dispatchDraw(Canvas canvas) {
        try {
            super.dispatchDraw(canvas);
            // Both bar drawables are copied from SkinManager on first use and cached in its static
            // fields, so later draws reuse the same instances.
            if (SkinManager.hasIntentMode && showEdgeHints) {
                Drawable bottomBar = SkinManager.bottomBar;
                if (bottomBar == null) {
                    bottomBar = SkinManager.copyDrawable(SkinManager.getBottomBarBg());
                    SkinManager.bottomBar = bottomBar;
                }
                int height = getHeight();
                Drawable drawable = SkinManager.bottomBar;
                if (drawable == null) {
                    drawable = SkinManager.copyDrawable(SkinManager.getBottomBarBg());
                    SkinManager.bottomBar = drawable;
                }
                // The bottom bar spans the full width and its minimum height above the bottom
                // edge; with height 800 and a minimum height of 20 it covers 780 to 800.
                bottomBar.setBounds(0, height - drawable.getMinimumHeight(), getWidth(), getHeight());
                Drawable drawable2 = SkinManager.bottomBar;
                if (drawable2 == null) {
                    drawable2 = SkinManager.copyDrawable(SkinManager.getBottomBarBg());
                    SkinManager.bottomBar = drawable2;
                }
                drawable2.draw(canvas);
                Drawable topBar = SkinManager.topBar;
                if (topBar == null) {
                    topBar = SkinManager.copyDrawable(SkinManager.getTopBarBg());
                    SkinManager.topBar = topBar;
                }
                int width = getWidth();
                Drawable drawable3 = SkinManager.topBar;
                if (drawable3 == null) {
                    drawable3 = SkinManager.copyDrawable(SkinManager.getTopBarBg());
                    SkinManager.topBar = drawable3;
                }
                topBar.setBounds(0, 0, width, drawable3.getMinimumHeight());
                Drawable drawable4 = SkinManager.topBar;
                if (drawable4 == null) {
                    drawable4 = SkinManager.copyDrawable(SkinManager.getTopBarBg());
                    SkinManager.topBar = drawable4;
                }
                drawable4.draw(canvas);
            }
            // A divider is drawn only while the drop slot differs from the picked slot.
            if (dragView != null && dragState != 0 && dragState != 1) {
                Drawable divider = getDivider();
                int dividerHeight = getDividerHeight();
                if (divider != null && dividerHeight != 0) {
                    SwipeMenuLayout relativeLayout = (SwipeMenuLayout) getChildAt(dropPosition - getFirstVisiblePosition());
                    if (relativeLayout != null) {
                        int paddingLeft = getPaddingLeft();
                        int width2 = getWidth() - getPaddingRight();
                        // When hovering below, the line goes just above the gap at the bottom of
                        // the drop row; when hovering above, just below the gap at its top. With
                        // row top 100, bottom 260, dragItemHeight 80 and divider 2, that gives 178
                        // and 180.
                        int top = dragState == 2 ? (relativeLayout.getBottom() - dragItemHeight) - dividerHeight : relativeLayout.getTop() + dragItemHeight;
                        divider.setBounds(paddingLeft, top, width2, top + dividerHeight);
                        divider.draw(canvas);
                    }
                }
            }
        } catch (Throwable th) {
            AppLog.errorTagged("DLV", StringUtils2.stackTraceOf(th));
        }
    }

    /**
     * Appends to the unwrapped adapter and refreshes the list; an adapter must already be set.
     */
    public final synchronized void addItem(MenuItem2 menuItem2) {
        MenuItemAdapter inputAdapter = getInputAdapter();
        inputAdapter.add(menuItem2);
        inputAdapter.notifyDataSetChanged();
    }

    /** Same as {@link #finishDrag(boolean)}. */
    public final void removeDragItem(boolean z) { finishDrag(z); }

    /**
     * Ends a drag. A true argument means the release came after a removal swipe, which removes
     * the item. Otherwise the adapter changes only when the slots differ and the drop slot is in
     * range.
     */
    public final void finishDrag(boolean z) {
        // Stops any auto-scroll first so the list does not keep moving after the release.
        autoScroll.stop();
        if (z && sortListener != null) {
            // A removal goes through removeItem and does not call onItemMoved.
            removeItem((MenuItem2) getInputAdapter().getItem(dragPosition));
        } else if (sortListener != null && dropPosition >= 0 && dropPosition < getCount()) {
            int from = dragPosition;
            int to = dropPosition;
            if (from != to) {
                MenuItemAdapter menuItemAdapter = getInputAdapter();
                MenuItem2 item = (MenuItem2) menuItemAdapter.getItem(from);
                // The item that followed the moved one before the move, or null when the moved
                // item is last.
                int nextPosition = from + 1;
                MenuItem2 next = nextPosition >= menuItemAdapter.getCount() ? null : (MenuItem2) menuItemAdapter.getItem(nextPosition);
                MenuItem2 target = (MenuItem2) menuItemAdapter.getItem(to);
                // The listener is called before the adapter changes, so target is still the item
                // sitting at the drop slot.
                sortListener.onItemMoved(item, target, next, from, to);
                // Removing first shifts later items up by one, so inserting at to gives the final
                // index to. For A B C D with from 1 and to 3: A C D, then A C D B. With from 3 and
                // to 1: A B C, then A D B C.
                menuItemAdapter.remove(item);
                menuItemAdapter.insert(item, to);
                menuItemAdapter.notifyDataSetChanged();
            }
        }
        // The first child's top is read before any layout change, for restoring the scroll offset
        // below.
        int top = ((SwipeMenuLayout) getChildAt(0)).getTop();
        int firstVisiblePosition = getFirstVisiblePosition();
        // Returns the drop row and its parent to the normal height so the gap closes.
        FrameLayout childFrame = getChildFrame(dropPosition - firstVisiblePosition);
        if (!(childFrame == null || childFrame.getLayoutParams() == null)) {
            childFrame.getLayoutParams().height = -2;
            ((ViewGroup) childFrame.getParent()).getLayoutParams().height = -2;
            childFrame.getParent().requestLayout();
        }
        int i4 = dragPosition;
        // Moving or removing an item above the first visible row shifts the rows below it up one
        // position, so firstVisiblePosition - 1 is selected at the saved offset.
        if (i4 < firstVisiblePosition) {
            setSelectionFromTop(firstVisiblePosition - 1, top - getPaddingTop());
        } else if (i4 <= getLastVisiblePosition()) {
            // A visible picked row is given back its normal height and shown again, undoing the
            // collapse and hiding done during the drag.
            FrameLayout childFrame2 = getChildFrame(dragPosition - firstVisiblePosition);
            if (!(childFrame2 == null || childFrame2.getLayoutParams() == null)) {
                childFrame2.getLayoutParams().height = -2;
                ((ViewGroup) childFrame2.getParent()).getLayoutParams().height = -2;
                childFrame2.getParent().requestLayout();
                childFrame2.setVisibility(View.VISIBLE);
            }
        }
        // Removing the image re-enables layoutChildren, and resetting dragState re-enables
        // onMeasure and onLayout.
        removeDragView();
        dragState = 0;
    }

    /**
     * Takes a child index, that is an adapter position minus the first visible position, and
     * returns the row's content frame, or null when no child is at that index.
     */
    public final FrameLayout getChildFrame(int i) {
        SwipeMenuLayout childAt = (SwipeMenuLayout) getChildAt(i);
        if (childAt == null) {
            return null;
        }
        return (FrameLayout) childAt.getContentView();
    }

    /**
     * Unwraps the adapter passed to setAdapter; null until one is set.
     */
    public <T> MenuItemAdapter getInputAdapter() {
        if (wrappedAdapter == null) {
            return null;
        }
        return (MenuItemAdapter) wrappedAdapter.adapter;
    }

    /**
     * Returns the y that the dragged image's centre must cross for position i, whose top is i2, to
     * count as the drop slot: halfway between the gap's size and the neighbouring row's. With top
     * 300, dragItemHeight 80 and the next slot 102 tall, it returns 311. Position 0 uses its top,
     * and in state 1 the value moves one pixel.
     */
    public final int getPositionTop(int i, int i2) {
        if (i == 0) {
            return i2;
        }
        if (i <= dropPosition) {
            int top = ((dragItemHeight - getItemHeightWithDivider(i - 1)) / 2) + i2;
            return dragState == 1 ? top - 1 : top;
        }
        int top = ((getItemHeightWithDivider(i) - dragItemHeight) / 2) + i2;
        return dragState == 1 ? top + 1 : top;
    }

    /**
     * i is the touch y, and i2 and i3 are a reference position and its top. The reference is first
     * mapped to its slot in the order with the gap, then the search walks up or down one slot at a
     * time, comparing the image centre with getPositionTop, and returns a position clamped to the
     * list.
     */
    public final int findInsertPosition(int i, int i2, int i3) {
        int paddingTop = dragItemHalfHeight + getPaddingTop();
        int height = getHeight() - getPaddingBottom();
        int i5 = dragItemHalfHeight;
        // Centre of the dragged image, kept so the whole image stays inside the padding. With
        // padding 0, height 800, half height 40, touch y 500 and touchOffsetY 30, the image top is
        // 470 and the centre is 510.
        int max = Math.max(paddingTop, Math.min(height - i5, (i - touchOffsetY) + i5));
        int dividerHeight = getDividerHeight();
        if (dragState == 2) {
            // The row right after the picked one starts higher by the picked row's collapsed pixel
            // and its divider.
            if (i2 == dragPosition + 1) {
                i3 -= dividerHeight + 1;
            }
            // Rows after the picked one up to the gap take one slot earlier, because the picked
            // row no longer fills a slot.
            if (i2 > dragPosition && i2 <= dropPosition) {
                i2--;
            }
        } else if (dragState == 3) {
            // When the reference is the picked last item, its top is stepped back over the row
            // above: by that row's height beyond the gap if it holds the gap, else by its full
            // height and divider.
            if (i2 == dragPosition && i2 == getCount() - 1) {
                // The last item was picked up: step back over the item above it
                int previous = i2 - 1;
                int previousHeight = measureItemHeight(previous);
                i3 -= previous == dropPosition ? previousHeight - dragItemHeight : previousHeight + dividerHeight;
            } else {
                if (i2 == dragPosition) {
                    i3 += dividerHeight + 1;
                }
                // Rows from the drop slot + 1 up to the picked one take one slot later, because
                // the gap sits above them.
                if (i2 <= dragPosition && i2 > dropPosition) {
                    i2++;
                }
            }
        }
        if (max < getPositionTop(i2, i3)) {
            // Walks upward while the centre is above the current slot's threshold; position 0 ends
            // the walk without a further check.
            do {
                if (i2 < 0) {
                    break;
                }
                i2--;
                if (i2 <= 0) {
                    i2 = 0;
                    break;
                }
                i3 -= getItemHeightWithDivider(i2);
            } while (max < getPositionTop(i2, i3));
        } else {
            // Walks downward, adding each slot's height, until the centre lies above the next
            // slot's threshold or the last position is reached.
            int count = getCount();
            int i6 = count - 1;
            while (i2 < count) {
                if (i2 == i6) {
                    break;
                }
                i3 += getItemHeightWithDivider(i2);
                if (max < getPositionTop(i2 + 1, i3)) {
                    break;
                }
                i2++;
            }
        }
        return i2 < 0 ? 0 : i2 >= getCount() ? getCount() - 1 : i2;
    }

    /**
     * Visible rows report their frame's current height, which includes a gap if one is open;
     * off-screen rows are built from the adapter and use an explicit positive layout height or
     * else their measured natural height.
     */
    public final int measureItemHeight(int i) {
        View view;
        int firstVisiblePosition = getFirstVisiblePosition();
        int lastVisiblePosition = getLastVisiblePosition();
        if (i < firstVisiblePosition || i > lastVisiblePosition) {
            ListAdapter adapter = getAdapter();
            int itemViewType = adapter.getItemViewType(i);
            if (adapter.getViewTypeCount() != scrapViews.length) {
                scrapViews = new View[adapter.getViewTypeCount()];
            }
            // A negative view type gets a fresh view that is not cached.
            if (itemViewType >= 0) {
                if (scrapViews[itemViewType] == null) {
                    view = adapter.getView(i, (View) null, this);
                    scrapViews[itemViewType] = view;
                } else {
                    view = adapter.getView(i, scrapViews[itemViewType], this);
                }
            } else {
                view = adapter.getView(i, (View) null, this);
            }
            ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
            int i2 = layoutParams == null ? 0 : layoutParams.height;
            if (i2 > 0) {
                return i2;
            }
            // A zero size with an unspecified mode lets the view report its natural height.
            int makeMeasureSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
            view.measure(makeMeasureSpec, makeMeasureSpec);
            return view.getMeasuredHeight();
        }
        FrameLayout childFrame = getChildFrame(i - firstVisiblePosition);
        if (childFrame == null) {
            return 0;
        }
        return childFrame.getHeight();
    }

    /**
     * Height of slot i, with divider, in the order the user sees during a drag, where the gap
     * fills the drop slot and the rows between it and the picked row have shifted one slot.
     */
    public final int getItemHeightWithDivider(int i) {
        int dividerHeight = getDividerHeight();
        if (i == dropPosition) {
            // The drop slot stands for the gap alone, the size of the picked row.
            return dragItemHeight + dividerHeight;
        }
        if (dragState == 3) {
            if (i <= dragPosition && i > dropPosition) {
                // While hovering above, slot i shows row i - 1. The slot just after the gap
                // subtracts the gap, which that row's frame height includes. The picked slot adds
                // its collapsed pixel and divider.
                int height = measureItemHeight(i - 1);
                if (i == dragPosition) {
                    height += dividerHeight + 1;
                }
                return (i == dropPosition + 1 ? height - dragItemHeight : height) + dividerHeight;
            }
        } else if (dragState == 2 && i >= dragPosition && i < dropPosition) {
            // Mirror of the case above while hovering below: slot i shows row i + 1, with the same
            // corrections at the picked slot and next to the drop slot.
            int height = measureItemHeight(i + 1);
            if (i == dragPosition) {
                height += dividerHeight + 1;
            }
            return (i == dropPosition - 1 ? height - dragItemHeight : height) + dividerHeight;
        }
        return measureItemHeight(i) + getDividerHeight();
    }

    /**
     * Detaches the floating image from the window, drops its reference to the bitmap and recycles
     * the bitmap; it does nothing when no drag is active, so repeated calls do no harm.
     */
    public final void removeDragView() {
        if (dragView != null) {
            dragView.setVisibility(View.GONE);
            getWindowManager().removeView(dragView);
            dragView.setImageDrawable((Drawable) null);
            dragView = null;
        }
        if (dragBitmap != null) {
            if (!dragBitmap.isRecycled()) {
                dragBitmap.recycle();
            }
            dragBitmap = null;
        }
    }

    @Override
    public final void layoutChildren() {
        if (dragView == null) {
            super.layoutChildren();
        }
    }

    /**
     * Removes from the unwrapped adapter and refreshes; an adapter must already be set.
     */
    public final synchronized void removeItem(MenuItem2 menuItem2) {
        MenuItemAdapter inputAdapter = getInputAdapter();
        inputAdapter.remove(menuItem2);
        inputAdapter.notifyDataSetChanged();
    }

    /**
     * Moves the gap to position i and returns whether anything changed; the caller relays out on
     * true.
     */
    public final boolean updateDragPosition(int i) {
        if (i == dropPosition) {
            return false;
        }
        FrameLayout childFrame = getChildFrame(dropPosition - getFirstVisiblePosition());
        if (!(childFrame == null || childFrame.getLayoutParams() == null)) {
            // The old drop row is collapsed to 1 pixel if it is the picked row, so its space is
            // freed, and otherwise returned to the normal height.
            int i2 = dropPosition == dragPosition ? 1 : -2;
            if (childFrame.getLayoutParams().height != i2) {
                childFrame.getLayoutParams().height = i2;
                ((ViewGroup) childFrame.getParent()).getLayoutParams().height = i2;
                setGravityTop(childFrame, dropPosition >= dragPosition);
                childFrame.getParent().requestLayout();
            }
        }
        if (dragView != null) {
            FrameLayout childFrame2 = getChildFrame(i - getFirstVisiblePosition());
            if (!(childFrame2 == null || childFrame2.getLayoutParams() == null)) {
                if (i == dragPosition) {
                    // Back over its own slot, the picked row expands again from its collapsed
                    // pixel.
                    if (childFrame2.getLayoutParams().height == 1) {
                        childFrame2.getLayoutParams().height = -2;
                        ((ViewGroup) childFrame2.getParent()).getLayoutParams().height = -2;
                        setGravityTop(childFrame2, true);
                        childFrame2.getParent().requestLayout();
                    }
                } else if (childFrame2.getLayoutParams().height == -2) {
                    childFrame2.getLayoutParams().height = dragItemHeight + childFrame2.getHeight() + getDividerHeight();
                    ((ViewGroup) childFrame2.getParent()).getLayoutParams().height = dragItemHeight + childFrame2.getHeight() + getDividerHeight();
                    setGravityTop(childFrame2, i >= dragPosition);
                    childFrame2.getParent().requestLayout();
                }
            }
        }
        dropPosition = i;
        // State follows from the new drop slot: 1 over the picked slot, 2 below it, 3 above it,
        // and 0 when no drag is active.
        if (dragView == null) {
            dragState = 0;
        } else if (i == dragPosition) {
            dragState = 1;
        } else if (i >= dragPosition) {
            dragState = 2;
        } else {
            dragState = 3;
        }
        return true;
    }

    @Override
    public final boolean onInterceptTouchEvent(MotionEvent motionEvent) {
        if (sortListener == null) {
            return super.onInterceptTouchEvent(motionEvent);
        }
        if ((!ResHelper.isRtlLayout() && motionEvent.getX() > ((float) (ScreenUtil.padding10 * 5))) || (ResHelper.isRtlLayout() && motionEvent.getX() < ((float) (getWidth() - (ScreenUtil.padding10 * 5))))) {
            return super.onInterceptTouchEvent(motionEvent);
        }
        // Created once, on the first event that reaches this point while removeMode is 1, and fed
        // every touch event from onTouchEvent.
        if (gestureDetector == null && removeMode == 1) {
            gestureDetector = new GestureDetector(getContext(), new TouchGestureListener(this, (byte) 1));
        }
        if (motionEvent.getAction() == 0) {
            int x = (int) motionEvent.getX();
            int y = (int) motionEvent.getY();
            lastTouchY = y;
            downTouchY = y;
            int pointToPosition = pointToPosition(x, y);
            // Only a down event over a valid row is tested against the row's handle.
            if (pointToPosition >= 0 && pointToPosition < getCount()) {
                SwipeMenuLayout relativeLayout = (SwipeMenuLayout) getChildAt(pointToPosition - getFirstVisiblePosition());
                touchOffsetX = x - relativeLayout.getLeft();
                touchOffsetY = y - relativeLayout.getTop();
                int rawX = (int) motionEvent.getRawX();
                int rawY = (int) motionEvent.getRawY();
                rawOffsetX = rawX - x;
                rawOffsetY = rawY - y;
                // The drag handle view is kept as the content view's tag
                View view = (View) relativeLayout.getContentView().getTag();
                if (view != null) {
                    int[] iArr = location;
                    view.getLocationOnScreen(iArr);
                    // The touch must be strictly inside the handle's screen bounds, and dragging
                    // must be enabled.
                    if (rawX > iArr[0] && rawY > iArr[1] && rawX < iArr[0] + view.getWidth() && rawY < iArr[1] + view.getHeight() && draggable) {
                        // Snapshots the row through its drawing cache with a transparent
                        // background, copying the bitmap before the cache is turned off and
                        // restoring the old background color.
                        relativeLayout.setDrawingCacheEnabled(true);
                        int drawingCacheBackgroundColor = relativeLayout.getDrawingCacheBackgroundColor();
                        relativeLayout.setDrawingCacheBackgroundColor(0);
                        Bitmap drawingCache = relativeLayout.getDrawingCache();
                        Bitmap createBitmap = (drawingCache == null || drawingCache.isRecycled()) ? null : Bitmap.createBitmap(drawingCache);
                        relativeLayout.setDrawingCacheBackgroundColor(drawingCacheBackgroundColor);
                        relativeLayout.setDrawingCacheEnabled(false);
                        int height = relativeLayout.getHeight();
                        dragItemHeight = height;
                        dragItemHalfHeight = height / 2;
                        dropPosition = pointToPosition;
                        dragPosition = pointToPosition;
                        if (getParent() != null) {
                            // Keeps parents from taking over the rest of the gesture.
                            getParent().requestDisallowInterceptTouchEvent(true);
                        }
                        WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
                        dragParams = layoutParams;
                        layoutParams.gravity = 51;
                        // The window starts exactly over the picked row, converted to screen
                        // coordinates with the raw offsets.
                        layoutParams.x = (x - touchOffsetX) + rawOffsetX;
                        dragParams.y = (y - touchOffsetY) + rawOffsetY;
                        dragParams.height = -2;
                        dragParams.width = -2;
                        dragParams.flags = 920;
                        dragParams.format = -3;
                        dragParams.windowAnimations = 0;
                        ImageView imageView = new ImageView(getContext());
                        Drawable drawable = dragBackground;
                        if (drawable == null) {
                            dragBackground = SkinManager.getDrawable(DrawableIds.drag_item_bg, false, false);
                            drawable = dragBackground;
                        }
                        ViewUtils.setViewBackground(imageView, drawable);
                        imageView.setPadding(0, 0, 0, 0);
                        imageView.setImageBitmap(createBitmap);
                        dragBitmap = createBitmap;
                        getWindowManager().addView(imageView, dragParams);
                        dragView = imageView;
                        dragState = 1;
                        // The base class gets a copy with its action changed, and the copy is then
                        // recycled; the original event is left as it was.
                        MotionEvent obtain = MotionEvent.obtain(motionEvent);
                        if (obtain != null) {
                            obtain.setAction(3);
                            super.onInterceptTouchEvent(obtain);
                            obtain.recycle();
                        }
                        // Returning true sends the rest of the gesture to onTouchEvent, which
                        // finds dragView set.
                        return true;
                    }
                }
                // A down event that is not on a handle clears any floating image left over.
                removeDragView();
            }
        }
        return super.onInterceptTouchEvent(motionEvent);
    }

    @Override
    public final void onLayout(boolean z, int i, int i2, int i3, int i4) {
        // No layout pass runs while a drag is active, and an error in layout is logged instead of
        // thrown.
        if (dragState != 1 && dragState != 2 && dragState != 3) {
            try {
                super.onLayout(z, i, i2, i3, i4);
            } catch (Throwable th) {
                AppLog.errorTagged("MDLV", StringUtils2.stackTraceOf(th));
            }
        }
    }

    @Override
    public final void onMeasure(int i, int i2) {
        // During a drag the saved specs from before the drag are reused, so the list keeps its
        // size.
        if (dragState == 1 || dragState == 2 || dragState == 3) {
            super.onMeasure(lastWidthSpec, lastHeightSpec);
            return;
        }
        lastWidthSpec = i;
        lastHeightSpec = i2;
        super.onMeasure(i, i2);
    }

    @Override
    public final void onSizeChanged(int i, int i2, int i3, int i4) {
        super.onSizeChanged(i, i2, i3, i4);
        // The scroll zones depend on the height, so they are recomputed on every resize.
        updateScrollBounds();
    }

    @Override
    public final boolean onTouchEvent(MotionEvent motionEvent) {
        // Every event goes to the gesture detector first, whether or not a drag is active.
        if (gestureDetector != null) {
            gestureDetector.onTouchEvent(motionEvent);
        }
        if (sortListener == null || dragView == null) {
            return super.onTouchEvent(motionEvent);
        }
        int x = (int) motionEvent.getX();
        int y = (int) motionEvent.getY();
        // Only the masked action is used, so events for any pointer are treated alike.
        switch (motionEvent.getAction() & 255) {
            case 0:
                break;
            case 1:
            case 3:
                // The image's drawing rect starts at 0, so its right edge is its width. With width
                // 400, mode 2 removes when the finger is past 300, and mode 3 when it is before
                // 100; otherwise the item is moved.
                dragView.getDrawingRect(visibleRect);
                if (removeMode == 2 && x > (visibleRect.right * 3) / 4) {
                    finishDrag(true);
                } else if (removeMode == 3 && x < visibleRect.right / 4) {
                    finishDrag(true);
                } else {
                    finishDrag(false);
                }
                // Redraws so the gap divider disappears.
                invalidate();
                break;
            case 2:
                // On the first move the picked row is hidden, while its space remains until the
                // gap logic collapses it.
                if (lastTouchY == downTouchY) {
                    FrameLayout childFrame = getChildFrame(dragPosition - getFirstVisiblePosition());
                    if (childFrame != null) {
                        childFrame.setVisibility(View.INVISIBLE);
                    }
                }
                if (removeMode == 2) {
                    int width = dragView.getWidth();
                    // Fades from fully opaque at half width to transparent at the right edge; with
                    // width 400 and x 300, alpha is 100 / 200 = 0.5.
                    dragParams.alpha = x > width / 2 ? ((float) (width - x)) / (((float) width) / 2.0f) : 1.0f;
                }
                if (removeMode == 3) {
                    int width2 = dragView.getWidth();
                    // Mirror for a leftward swipe; with width 400 and x 50, alpha is 50 / 200 =
                    // 0.25.
                    dragParams.alpha = x < width2 / 2 ? ((float) x) / (((float) width2) / 2.0f) : 1.0f;
                }
                // Only mode 1 lets the image follow the finger sideways; the swipe modes keep it
                // at the left padding.
                if (removeMode == 1) {
                    dragParams.x = (x - touchOffsetX) + rawOffsetX;
                } else {
                    dragParams.x = getPaddingLeft() + rawOffsetX;
                }
                int firstVisiblePosition = getFirstVisiblePosition();
                int lastVisiblePosition = getLastVisiblePosition();
                int paddingTop = getPaddingTop();
                if (firstVisiblePosition < 0) {
                    paddingTop = ((SwipeMenuLayout) getChildAt((-firstVisiblePosition) - 1)).getBottom();
                }
                int height = getHeight() - getPaddingBottom();
                if (lastVisiblePosition >= getCount()) {
                    height = ((SwipeMenuLayout) getChildAt(getCount() - firstVisiblePosition)).getTop();
                }
                // The image top is clamped between the top limit and the bottom limit minus its
                // height; with limits 0 and 800 and height 80, a top of -20 becomes 0 and 750
                // becomes 720.
                int i = y - touchOffsetY;
                if (i < paddingTop) {
                    dragParams.y = paddingTop + rawOffsetY;
                } else {
                    int i2 = dragItemHeight;
                    if (i + i2 > height) {
                        dragParams.y = (height + rawOffsetY) - i2;
                    } else {
                        dragParams.y = i + rawOffsetY;
                    }
                }
                getWindowManager().updateViewLayout(dragView, dragParams);
                AutoScrollController scroller = autoScroll;
                // The drop slot is updated only while no auto-scroll runs, using the drop row as
                // the reference if it is on screen, else the middle child.
                if (!scroller.running) {
                    int firstVisiblePosition2 = getFirstVisiblePosition();
                    SwipeMenuLayout relativeLayout = (SwipeMenuLayout) getChildAt(dropPosition - firstVisiblePosition2);
                    int position;
                    int top;
                    if (relativeLayout == null) {
                        position = (getChildCount() / 2) + firstVisiblePosition2;
                        top = ((SwipeMenuLayout) getChildAt(position - firstVisiblePosition2)).getTop();
                    } else {
                        position = dropPosition;
                        top = relativeLayout.getTop();
                    }
                    if (updateDragPosition(findInsertPosition(y, position, top))) {
                        // Calls the base layout directly, since the override skips it during a
                        // drag.
                        super.layoutChildren();
                    }
                }
                boolean z = scroller.running;
                // -1 not scrolling, 1 scrolling down, 0 scrolling up
                int direction = z ? scroller.reverse ? 1 : 0 : -1;
                int i4 = lastTouchY;
                // Moving down inside the bottom zone starts scrolling down unless that is already
                // under way, stopping an upward scroll first; the next branch mirrors this for the
                // top zone.
                if (y > i4 && y > scrollBottomEdge && direction != 1) {
                    if (direction != -1) {
                        scroller.stop();
                    }
                    scroller.start(1);
                    lastTouchY = y;
                    return true;
                }
                if (y < i4 && y < scrollTopEdge && direction != 0) {
                    if (direction != -1) {
                        scroller.stop();
                    }
                    scroller.start(0);
                    lastTouchY = y;
                    return true;
                }
                // Back in the middle band, a running scroll stops.
                if (y >= scrollTopEdge && y <= scrollBottomEdge && z) {
                    scroller.stop();
                }
                lastTouchY = y;
                return true;
        }
        // Any other action only records y; the event is still consumed.
        lastTouchY = y;
        return true;
    }

    /**
     * With padding 0, height 900 and both fractions 1/3, the top bound is 300 and the bottom bound
     * 600, so topZoneSize and bottomOffset are both 300.
     */
    public final void updateScrollBounds() {
        int paddingTop = getPaddingTop();
        int listHeight = getHeight() - paddingTop - getPaddingBottom();
        double height = listHeight;
        double top = paddingTop;
        double d2 = scrollTopFraction * height + top;
        scrollTopBound = d2;
        double d4 = (1.0d - scrollBottomFraction) * height + top;
        scrollBottomBound = d4;
        scrollTopEdge = (int) d2;
        scrollBottomEdge = (int) d4;
        topZoneSize = d2 - top;
        bottomOffset = paddingTop + listHeight - d4;
    }

    @Override
    public void setAdapter(ListAdapter listAdapter) {
        // The given adapter is wrapped; a null one, which empties the list, is not.
        // getInputAdapter() expects it to be a MenuItemAdapter.
        wrappedAdapter = listAdapter == null ? null : new DragAdapterWrapper(this, listAdapter);
        super.setAdapter(wrappedAdapter);
        // Posts a PlayerTask2 for this list to run after the current message.
        post(new PlayerTask2(this, (byte) 9));
    }

    /**
     * The same fraction sets both zones, capped at 0.5, so 0.7 becomes 0.5; the bounds are
     * recomputed only once the view has a height, and onSizeChanged covers the rest.
     */
    public void setDragScrollStart(double d) {
        if (d > 0.5d) {
            scrollBottomFraction = 0.5d;
        } else {
            scrollBottomFraction = d;
        }
        if (d > 0.5d) {
            scrollTopFraction = 0.5d;
        } else {
            scrollTopFraction = d;
        }
        if (getHeight() != 0) {
            updateScrollBounds();
        }
    }

    public void setDraggable(boolean z) {
        draggable = z;
    }

    public void setRemoveMode(int i) {
        removeMode = i;
    }

    /**
     * Drags and swipe removal start only while a listener is set; null turns them off.
     */
    public void setSortListener(SortListener sortListener2) {
        sortListener = sortListener2;
    }
}
