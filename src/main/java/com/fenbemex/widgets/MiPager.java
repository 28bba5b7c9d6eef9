/*
 * Lays out page containers side by side, each holding a file grid as its first child, one page or
 * two per screen with a drawable gap between them, and drives swiping, pinch zoom and multi-finger
 * drag selection across them. onInterceptTouchEvent decides whether a gesture becomes a horizontal
 * swipe, a pinch or a range selection, or is left to the grid; onTouchEvent drags the pages and,
 * on release, calls scrollToPage. scrollToPage sets pendingPage and starts the Scroller, and
 * computeScroll later commits pendingPage to currentPage and tells the activity and tab bar. Drag
 * state in dragItems, dragHoverIndex and the overlay label is shared by startDrag, checkDragHover,
 * edgeFlip and cancelDrag. initView must run before touch handling or drawing, since it creates
 * the scroller and separator and links the drawer.
 */
package com.fenbemex.widgets;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Interpolator;
import android.widget.Scroller;

import com.fenbemex.AppImpl;
import com.fenbemex.activities.BrowseActivity;
import com.fenbemex.activities.BaseActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import libs.OnChangeStateListener;
import libs.ArchiveWalker;
import libs.PullToRefreshFrame;
import libs.SwipeRefreshAnimation;
import libs.MessageDialog;
import libs.BookmarksDrawer;
import libs.ClickHandler2;
import libs.EdgeAutoScroller;
import libs.FileGridView;
import libs.StorageRegistry;
import libs.GridItemView;
import libs.AnimIds;
import libs.ResHelper;
import libs.FeatureFlags;
import libs.PageNavigator;
import libs.FastScrollListView;
import libs.ScreenUtil;
import libs.DrawableIds;
import libs.GridBase;
import libs.MimeTypeRegistry;
import libs.ResourceIds2;
import libs.SkinManager;
import libs.AppContext;
import libs.ActionClickListener2;
import libs.Errors;
import libs.ViewUtils;
import libs.TabBarAnimator;
import libs.TabScrollRunnable;
import libs.StringResourceIds;
import libs.StringUtils2;
import libs.OptionDialog;
import libs.TaggedHolder;
import libs.TabButton;
import libs.FileInfo;
import libs.StringHelper;
import libs.AppLog;
import libs.StuffListener;

@SuppressWarnings({"rawtypes", "unchecked"})
public final class MiPager extends ViewGroup {

    private static final String TAG = "Pager";
    // Used as the animation length of setCurrentPage(page, true); scrollToPage also uses 320 ms as
    // the time for one full page step when no duration is given.
    private static final int page_transition_duration = 320;
    // Static, so it is shared by every pager. initView sets it to the separator's intrinsic width;
    // layout, measuring, scrolling and drawing all add it between pages.
    public static int pageGap = 0;
    // Static, set in onMeasure to a fifth of the measured width; it is how far a manual swipe may
    // pull past the first or last page.
    public static int edgeSize;
    // Finger count stored at the start of a gesture or when another finger goes down. It is the
    // number of pointers startDrag scans, and the number of pages a swipe release moves by.
    // Static, so it is shared across instances.
    public static int pointerCount = 1;
    // Grid that receives pinch-zoom handling for the current gesture; it is reset to currentGrid
    // at the start of every intercepted or handled touch event.
    public FileGridView pinchGrid;

    /** Stops the container animation and detaches the grid adapter of a removed page. */
    public static void releaseView(View view) {
        // Only PullToRefreshFrame pages are cleaned up. Their first child is assumed to be the
        // FileGridView.
        if (view instanceof PullToRefreshFrame) {
            PullToRefreshFrame container = (PullToRefreshFrame) view;
            // A zero-duration animation replaces any refresh animation running on the circle view,
            // so the spinner ends at once before the grid's adapter is detached and the container
            // is emptied.
            container.nextAnimation = new SwipeRefreshAnimation(container, (byte) 3);
            container.nextAnimation.setDuration(0L);
            container.circleView.clearAnimation();
            container.circleView.startAnimation(container.nextAnimation);
            ((FileGridView) ((ViewGroup) view).getChildAt(0)).setAdapter(null);
            container.removeAllViews();
        }
    }

    // Height of the drag-count overlay, which invalidate() places this far above the finger.
    public final int    overlayHeight        = ScreenUtil.dpToPx(60);
    // All pending messages and callbacks on this handler are removed when a touch ends or is
    // cancelled.
    public final Handler handler             = AppContext.createHandler();
    // Scrolls the current grid vertically while a dragged item is held near its top or bottom;
    // onSizeChanged sets the zones it reacts to.
    public final EdgeAutoScroller edgeScroller = new EdgeAutoScroller();
    public OnChangeStateListener changeStateListener;
    public MiDrawer       drawer;
    public StuffListener  stuffListener;
    // Created in initView with the skin's pager interpolator; computeScroll reads it on every
    // frame.
    public Scroller      scroller;
    // Index of the focused page. It is not clamped when the page count drops, so readers use
    // getFocusedPage or clampPage.
    public int           currentPage;
    // Minimum fling speed in pixels per second, equal to 100 dp/s. With density 2.0 it is 200
    // px/s.
    public int           swipeThreshold;
    public int           touchSlop;
    public int           maxFlingVelocity;
    // True only while onLayout runs. requestLayout ignores requests made during that time, so
    // positioning a child cannot queue another layout pass.
    public boolean       layoutInProgress;
    // 0 means undecided, 1 a horizontal page swipe, 2 vertical movement left to the grid; value 3
    // only triggers a redraw in this class.
    public byte          dragMode          = 0;
    // Drag/drop state
    public float         rawDownX;
    // Width seen by the last onMeasure; -1 before the first pass. A different width after the
    // first pass re-aligns the scroll position.
    public int           lastWidth         = -1;
    // False until the first onMeasure has scrolled to currentPage. Until then setCurrentPage only
    // records the page.
    public boolean       initialScrollDone;
    // Set of FileInfo being dragged; non-null exactly while a drag is active (see isDragging),
    // which changes how touch moves are handled.
    public Set           dragItems;
    public FileGridView currentGrid;
    // Lowest item position covered by the fingers in the last range selection; -1 forces the next
    // startDrag to reselect.
    public int           dragStartIndex    = -1;
    // Highest item position covered by the fingers in the last range selection, compared with the
    // new range so an unchanged selection is not redone.
    public int           dragEndPage       = -1;
    // Time the drag set was assigned; the count label appears 700 ms after it.
    public long          dragStartTime;
    // Once true, the label stays visible for the rest of the drag without the 700 ms check.
    public boolean       labelShown;
    // Number of dragged items as text, with its measured width in dragLabelWidth; both are used to
    // place the label.
    public String        dragCountText;
    public float         dragLabelWidth;
    // Adapter position of the folder highlighted as a drop target, or -1.
    public int           dragHoverIndex    = -1;
    // Cleared during an edge flip so hovering does not highlight folders mid-scroll; restored
    // whenever a page is committed or selected.
    public boolean       hoverEnabled      = true;
    // Time of the last range selection; startDrag ignores calls that arrive within 100 ms of it.
    public long          lastDragSelectTime;
    // Time of the last edge flip; flips are at least 500 ms apart.
    public long          lastEdgeFlipTime;
    // When true, isSwipeLocked reports a lock, so this pager's touch handlers give up the gesture.
    public boolean       forceSwipe;
    // Static flag set by updateDualPageMode. When true two pages share the width and scroll steps
    // are halved.
    public static boolean dualPageMode;
    public Drawable      separator;
    // Lazily created copy of separator, drawn at the middle gap in dual-page mode.
    public Drawable      separatorFlipped;
    // Page to commit when the current scroll animation ends, or -1 for none; computeScroll
    // consumes it.
    public int           pendingPage       = -1;
    public float         touchX;
    public float         touchY;
    // Scratch rectangles, point and array reused in computeScroll and getTabLocation to avoid
    // allocation on each frame.
    public final Rect    hitRect        = new Rect();
    public final Rect    drawingRect    = new Rect();
    // x is the index of the first grid that intersects the visible area after a scroll settles; -1
    // when none does.
    public final Point   visibleRange = new Point();
    // Returned directly by getTabLocation, so callers share one array that each call overwrites.
    public final int[]   tabLocation = new int[2];
    public float         downX;
    public float         downY;
    // Sums of absolute x and y movement since ACTION_DOWN, used by onInterceptTouchEvent to tell
    // whether a gesture is mainly horizontal.
    public float         totalDx;
    public float         totalDy;
    // Obtained lazily on the first handled touch event and recycled on ACTION_UP.
    public VelocityTracker velocityTracker;
    /** Set by the activity while it builds a page that is to be added. */
    public boolean adding;

    // The edge scroller starts in state 2; the touch scroller and other helpers are set up later
    // in initView.
    public MiPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        edgeScroller.scrollState = 2;
    }

    // Width of the docked drawer, or 0 when it is not docked. Raw screen x minus this value gives
    // an x relative to the pager.
    private int getPageLeft() {
        return AppImpl.preferences.isDrawerDocked() ? ScreenUtil.getPathTextWidth() : 0;
    }

    // Scroll distance of one full page, the page width plus the gap.
    private int getScreenWidth() {
        return getWidth() + pageGap;
    }

    public final boolean isSinglePage() {
        // In dual mode two pages fit on screen, so counts 0 to 2 are one screen; otherwise only 0
        // or 1.
        return getCount() <= (dualPageMode ? 2 : 1);
    }

    @Override
    public final void addView(View v, int index) {
        // After each insert the activity's tab bar is refreshed. moveChild relies on this to
        // redraw tabs after reordering.
        super.addView(v, index);
        if (stuffListener != null) {
            ((BrowseActivity) ((TaggedHolder) stuffListener).payload).updateTabBar(false);
        }
    }

    /** Ends a drag and drops the dragged items on the item or folder under the pointer. */
    public final void cancelDrag() {
        // With drag and drop off nothing is cleared, and dragItems keeps its value.
        if (!AppImpl.preferences.isDragDropEnabled())
            return;
        // Clears the folder highlight and stops edge auto-scroll before the drop target is worked
        // out.
        endDrag(true);
        if (dragItems != null) {
            // Every finished dialog or menu breaks out of this block, skipping the default
            // selection menu for the current folder at the end; dragItems is cleared afterwards in
            // every case.
            drop:
            if (stuffListener != null && currentGrid != null) {
                GridBase adapter = currentGrid.getIAdapter();
                if (adapter != null) {
                    int x = (int) touchX;
                    // In dual mode the x of a touch on the right half is shifted back by one grid
                    // width, turning it into a position within that grid.
                    if (dualPageMode && x > currentGrid.getWidth()) {
                        x -= currentGrid.getWidth();
                    }
                    GridItemView targetItem = (GridItemView) currentGrid.findItemView(x, (int) touchY);
                    // Positions outside 0 to count-1 give no target, and the drop is treated as
                    // one on empty space.
                    int dropPos = targetItem == null ? -1 : targetItem.itemId;
                    FileInfo targetItem2 = dropPos >= 0 && dropPos < currentGrid.getCount() ? (FileInfo) adapter.getFileInfo(dropPos) : null;
                    // Dropping onto one of the dragged items does nothing; only drops on empty
                    // space or on another item are handled.
                    if (targetItem2 == null || !dragItems.contains(targetItem2)) {
                        AppLog.debugFormat(TAG, "DROP",
                                targetItem2 == null ? "Fi = NULL" : "NOT CONTAINS");
                        // Folder currently shown by the grid, used for the selection menu at the
                        // end when the drop did not hit a folder or start a dialog.
                        String str = adapter.currentPath;
                        BrowseActivity activity = (BrowseActivity) ((TaggedHolder) stuffListener).payload;
                        activity.dropTarget.reset();
                        if (targetItem2 != null) {
                            // A folder target, or a symlink to one through its linkTarget, opens
                            // the selection menu for that folder.
                            if (targetItem2.directory) {
                                String fp = targetItem2.path;
                                if (targetItem2.isSymlink())
                                    fp = targetItem2.linkTarget;
                                activity.bookmarksDrawer.showSelectionMenu(fp, true);
                                break drop;
                            }
                            BookmarksDrawer bookmarks = activity.bookmarksDrawer;
                            // Dropping audio on a local audio file offers merging or album art update
                            if (StorageRegistry.isLocalPath(targetItem2.path)) {
                                // Both branches need at least one item in the drawer's full
                                // selection.
                                boolean isMp3 = "mp3".equalsIgnoreCase(targetItem2.extension);
                                if (MimeTypeRegistry.isAudio(targetItem2.extension) || isMp3) {
                                    Set selected = bookmarks.collectAllItems();
                                    if (selected.size() >= 1) {
                                        BrowseActivity owner = bookmarks.activity;
                                        if (!isMp3) {
                                            // When the target is not mp3, the merge dialog is
                                            // offered only if every selected item is a non-folder
                                            // audio file; otherwise the code falls through to the
                                            // default menu.
                                            boolean allAudio = true;
                                            for (Object obj : selected) {
                                                FileInfo item = (FileInfo) obj;
                                                if (item.directory || !MimeTypeRegistry.isAudio(item.extension)) {
                                                    allAudio = false;
                                                    break;
                                                }
                                            }
                                            if (allAudio) {
                                                int size = selected.size();
                                                // Builds the dialog title from the formatted count
                                                // of selected items; the same count text is handed
                                                // to the click listener.
                                                String countText = ResHelper.formatItemCount(new Point(size, 0), false);
                                                String title = ResHelper.format(StringResourceIds.merge_x_with, ResHelper.currentLocale,
                                                        new Object[]{StringHelper.concat(" ", countText)});
                                                String message = targetItem2.getName();
                                                OptionDialog dialog = new MessageDialog(owner, title, message, 0);
                                                owner.trackDialog(dialog);
                                                dialog.setPositiveButton(StringResourceIds.ok);
                                                dialog.setNegativeButton(StringResourceIds.cancel);
                                                dialog.addTextArea(StringResourceIds.separate_with, 393217, -1, -1, "\n", false);
                                                // The listener receives the drawer, count text,
                                                // target and full selection, and acts once the
                                                // dialog is confirmed.
                                                dialog.onClickListener = new ActionClickListener2(bookmarks, countText, targetItem2, selected, (byte) 6);
                                                dialog.show();
                                                break drop;
                                            }
                                        } else {
                                            // For an mp3 target only the first item of the
                                            // selection is checked, and only its blockSize decides
                                            // whether the album-art dialog opens.
                                            FileInfo first = (FileInfo) selected.iterator().next();
                                            if (first.blockSize == 16384L) {
                                                String title = ResHelper.getString(StringResourceIds.update_album_art);
                                                String message = targetItem2.getName();
                                                OptionDialog dialog = new MessageDialog(owner, title, message, 0);
                                                owner.trackDialog(dialog);
                                                dialog.setPositiveButton(StringResourceIds.ok);
                                                dialog.setCloseable(false);
                                                dialog.onClickListener = new ClickHandler2(bookmarks, targetItem2, first, (byte) 7);
                                                dialog.show();
                                                break drop;
                                            }
                                        }
                                    }
                                }
                            }
                        }
                        // Virtual paths get no menu, so nothing is shown for them.
                        if (!StorageRegistry.isVirtualPath(str)) {
                            activity.bookmarksDrawer.showSelectionMenu(str, false);
                        }
                    }
                }
            }
            // From here the drag has ended for every path through the block above.
            dragItems = null;
            // On API levels where FeatureFlags reports N or later, the platform's drag and drop is
            // also cancelled.
            if (FeatureFlags.isAtLeastN()) {
                cancelDragAndDrop();
            }
            invalidate();
        }
    }

    // Called on each drag move. Uses the same dual-mode x shift as cancelDrag to find the item
    // under the finger. Requires currentGrid to be non-null.
    public final void checkDragHover() {
        if (!AppImpl.preferences.isDragDropEnabled())
            return;
        int x = (int) touchX;
        if (dualPageMode && x > currentGrid.getWidth()) {
            x -= currentGrid.getWidth();
        }
        GridItemView item = (GridItemView) currentGrid.findItemView(x, (int) touchY);
        int currentPos = item == null ? -1 : item.itemId;
        // A finger above or below the grid counts as over no item, even if findItemView found one
        // at that x.
        if (touchY > currentGrid.getBottom() || touchY < currentGrid.getTop()) {
            currentPos = -1;
        }
        // Over no valid item the highlight is removed but the edge auto-scroll keeps running.
        if (currentPos < 0 || currentPos >= currentGrid.getCount()) {
            endDrag(false);
            return;
        }
        // Staying on the same item changes nothing. Moving to a folder moves the highlight there;
        // moving to anything else clears it.
        if (dragHoverIndex != currentPos) {
            if (hoverEnabled) {
                FileInfo fileInfo = currentGrid.getIAdapter().getFileInfo(currentPos);
                if (fileInfo != null && fileInfo.directory) {
                    // The old position is redrawn first, then the new one after hoverPosition
                    // changes, so only the new folder draws as highlighted.
                    currentGrid.getIAdapter()
                        .holderPool.notifyItemChanged(dragHoverIndex);
                    dragHoverIndex = currentPos;
                    currentGrid.getIAdapter().hoverPosition = dragHoverIndex;
                    currentGrid.getIAdapter()
                        .holderPool.notifyItemChanged(dragHoverIndex);
                    return;
                }
            }
            endDrag(false);
        }
    }

    /** Clears the drop target's highlight and stops the edge auto-scroll of a drag. */
    public final void reset() { endDrag(true); }

    /** Cancel drag highlighting. */
    public final void endDrag(boolean cancelHover) {
        // Only a full end stops the auto-scroll; hover updates pass false so scrolling continues
        // while the finger moves.
        if (cancelHover)
            edgeScroller.stopScroll();
        // The index is cleared before notifying so the old item redraws without the highlight.
        if (dragHoverIndex != -1) {
            int hi = dragHoverIndex;
            dragHoverIndex = -1;
            currentGrid.getIAdapter().hoverPosition = -1;
            currentGrid.getIAdapter()
                .holderPool.notifyItemChanged(hi);
        }
    }

    /**
     * Start a pager-based drag with selected items from the current (dest) grid.
     */
    public final boolean startDrag(MotionEvent event, FileGridView dest) {
        // Needs a grid with at least one selected item. Returns true when a range selection is
        // active, even when throttled, so the caller keeps the gesture.
        if (dest != null && dest.getIAdapter() != null
            && dest.getIAdapter().getSelectedCount() > 0) {
            long now = System.currentTimeMillis();
            // Calls within 100 ms of the last accepted one return early; this limits how often the
            // selection is rebuilt during moves.
            if (now < lastDragSelectTime + 100)
                return true;
            lastDragSelectTime = now;

            int p = -1;
            int f = -1;
            try {
                // Scans the first pointerCount fingers and keeps the smallest and largest item
                // positions under them. Fingers at 120 and 480 on a dual screen 1000 wide with
                // 495-wide grids hit x 120 and 480, while one at 620 would map to 125.
                for (int i = 0; i < pointerCount; i++) {
                    int x = (int) event.getX(i);
                    int y = (int) event.getY(i);
                    if (dualPageMode && x > dest.getWidth()) {
                        x -= dest.getWidth();
                    }
                    GridItemView item = (GridItemView) dest.findItemView(x, y);
                    int pos = item == null ? -1 : item.itemId;
                    if (pos >= 0) {
                        if (p == -1)
                            p = pos;
                        else
                            p = Math.min(p, pos);
                        f = Math.max(f, pos);
                    }
                }
                // The selection is rebuilt only when the covered range changed; the drag set
                // becomes the drawer's full selection afterwards.
                if (stuffListener != null && p >= 0
                    && (dragStartIndex != p || dragEndPage != f)) {
                    dragStartIndex = p;
                    dragEndPage = f;
                    BrowseActivity bs = (BrowseActivity) ((TaggedHolder) stuffListener).payload;
                    bs.bookmarksDrawer.selectRange(dest, p, f, true);
                    setDragContains(bs.bookmarksDrawer.collectAllItems());
                }
            } catch (Exception ex) {
                // Any exception during the scan aborts the selection and reports that no drag
                // started.
                return false;
            }
            return true;
        }
        return false;
    }

    @Override
    public final void computeScroll() {
        // Advances an active animation by one frame and asks for another draw until the Scroller
        // reports it has finished.
        if (scroller.computeScrollOffset()) {
            scrollTo(scroller.getCurrX(), scroller.getCurrY());
            postInvalidate();
        }
        // Runs once per finished scroll: pendingPage is reset to -1 below, so later frames skip
        // this block.
        if (scroller.isFinished() && pendingPage != -1) {
            int fromPage = clampPage(pendingPage);
            // The drawer is told about the selection only when the page actually changed.
            boolean isdif = currentPage != fromPage;
            currentPage = fromPage;
            currentGrid = getGridAt(fromPage);
            hoverEnabled = true;
            if (stuffListener != null && isdif)
                ((BrowseActivity) ((TaggedHolder) stuffListener).payload).bookmarksDrawer.onPageSelected(fromPage,
                    null);
            pendingPage = -1;
            // Finds the first grid whose bounds intersect the visible drawing rect. The loop stops
            // at that first match, so the y value set below is never reached and stays -1.
            Point np = new Point(-1, -1);
            int count = getCount();
            for (int i = 0; i < count; i++) {
                FileGridView gi = getGridAt(i);
                if (gi != null) {
                    gi.getHitRect(hitRect);
                    getDrawingRect(drawingRect);
                    if (Rect.intersects(drawingRect, hitRect)) {
                        if (np.x == -1) {
                            np.x = i;
                            break;
                        }
                        if (dualPageMode)
                            np.y = i;
                        break;
                    }
                }
            }

            visibleRange.x = np.x;
            visibleRange.y = np.y;
            // In dual mode with a single page, the navigator is asked to open the selected item
            // without animation.
            if (changeStateListener != null) {
                if (dualPageMode && getCount() == 1)
                    ((PageNavigator) changeStateListener).openSelected(false);
                BrowseActivity activity = ((PageNavigator) changeStateListener).activity;
                MiTabBar tabBar = activity.tabBar;
                if (tabBar != null) {
                    // Keep the selected tab and the title scrolled into view
                    TabButton selectedTab = tabBar.currentTab;
                    if (selectedTab != null) {
                        Handler tabHandler = tabBar.scrollHandler;
                        // Pending scroll runnables are dropped first, so a burst of settled
                        // scrolls leads to one delayed scroll of the tab row and one of the title.
                        tabHandler.removeCallbacksAndMessages(null);
                        tabHandler.postDelayed(new TabScrollRunnable(tabBar, selectedTab, (byte) 0), 50L);
                    }
                    MiTabBar titleBar = activity.tabBar;
                    Handler titleHandler = titleBar.selectHandler;
                    MiTextView titleView = titleBar.selectedTab;
                    if (titleView != null) {
                        titleHandler.removeCallbacksAndMessages(null);
                        titleHandler.postDelayed(new TabScrollRunnable(titleBar, titleView, (byte) 1), 50L);
                    }
                }
            }
        }
    }

    /** In dual-page mode, moves focus to the neighbouring page when the pointer crosses into it. */
    public final boolean scrollOnEdgeDrag(float touchRawX) {
        // Only dual mode has two pages on screen to move focus between; in single mode this always
        // returns false.
        if (!dualPageMode) return false;
        View page = getChildAt(currentPage);
        if (page == null) return false;
        // getScrollX() plus the touch x gives the position in the content, which is compared with
        // the focused page's bounds.
        if (getScrollX() + touchRawX > page.getRight()) {
            int np = clampPage(currentPage + 1);
            currentPage = np;
            if (dragItems != null) endDrag(false);
            currentGrid = getGridAt(currentPage);
            if (stuffListener != null)
                ((BrowseActivity) ((TaggedHolder) stuffListener).payload).bookmarksDrawer.onPageSelected(np, null);
            invalidate();
            return true;
        } else if (getScrollX() + touchRawX < page.getLeft()) {
            int np = clampPage(currentPage - 1);
            currentPage = np;
            if (dragItems != null) endDrag(false);
            currentGrid = getGridAt(currentPage);
            if (stuffListener != null)
                ((BrowseActivity) ((TaggedHolder) stuffListener).payload).bookmarksDrawer.onPageSelected(np, null);
            invalidate();
            return true;
        }
        return false;
    }

    @Override
    public final void dispatchDraw(Canvas canvas) {
        // Errors from drawing a child are logged and swallowed, so one failing page does not abort
        // the whole frame.
        try {
            super.dispatchDraw(canvas);
        } catch (Throwable ex) {
            AppLog.errorFormat(TAG, "DD", StringUtils2.stackTrace(ex));
        }
    }

    @Override
    public final void draw(Canvas canvas) {
        // Shadows, separators and the tab bar invalidation are drawn after the children so they
        // stay on top.
        super.draw(canvas);
        int scrollX = getScrollX();
        int width = getWidth();
        try {
            // The tab bar's positive translationY moves the top shadow down with it; a negative
            // translation counts as zero.
            int tabBarHeight = 0;
            if (stuffListener != null) {
                BrowseActivity bs = (BrowseActivity) ((TaggedHolder) stuffListener).payload;
                MiTabBar tabLayout = bs.tabBar;
                tabBarHeight = tabLayout == null ? 0 : (int) Math.max(0.0F, ArchiveWalker.getTranslationY(tabLayout));
            }

            // All shadows
            if (SkinManager.hasIntentMode) {
                if (SkinManager.getTopShadow() != null) {
                    // Positioned at the current vertical scroll, so the shadow stays fixed on
                    // screen.
                    int top = getScrollY() + tabBarHeight;
                    if (!AppImpl.preferences.isTabMenuMode()) {
                        top += SkinManager.getTabShadow().getIntrinsicHeight();
                    }
                    SkinManager.getTopShadow().setBounds(scrollX, top, scrollX + width,
                        top + SkinManager.getTopShadow().getMinimumHeight());
                    SkinManager.getTopShadow().draw(canvas);
                }
                if (SkinManager.getBottomShadow() != null) {
                    // The bottom shadow sits just above the bottom bar height reported by the
                    // listener.
                    int tabHeight = stuffListener != null
                        ? (int) (((TaggedHolder) stuffListener).getBottomBarHeight()) : 0;
                    int bottom = getScrollY() + getHeight() - tabHeight;
                    SkinManager.getBottomShadow().setBounds(scrollX,
                        bottom - SkinManager.getBottomShadow().getMinimumHeight(),
                        scrollX + width, bottom);
                    SkinManager.getBottomShadow().draw(canvas);
                }
            }
        } catch (Throwable ex) {
            AppLog.errorFormat(TAG, "SHDW", StringUtils2.stackTrace(ex));
        }

        // Scroll and width are read again because the shadow block may have thrown part way
        // through.
        scrollX = getScrollX();
        width = getWidth();
        try {
            int count = getCount();
            // Separators are drawn only with more than one page and a non-zero gap.
            if (count > 1 && pageGap > 0) {
                int tabBarHeight = 0;
                if (stuffListener != null) {
                    BrowseActivity bs = (BrowseActivity) ((TaggedHolder) stuffListener).payload;
                    MiTabBar tabLayout = bs.tabBar;
                    tabBarHeight = (int) (tabLayout != null
                        ? Math.max(0.0F, ArchiveWalker.getTranslationY(tabLayout)) : 0.0F);
                }
                int top = tabBarHeight + ScreenUtil.getBarsHeight(true);
                int gap = pageGap;
                int pageStep = width + gap;
                // Gap position in content coordinates. With width 1000, gap 10 and scrollX 1500,
                // the offset is 490 and the separator starts at 2010, right after page one, which
                // ends at 2010.
                int offsetInPage = scrollX % pageStep;
                int separatorStart = (scrollX + width) - offsetInPage;
                // Not drawn when the scroll is exactly on a page boundary or at or past the start
                // of the last page.
                if (offsetInPage != 0 && scrollX < pageStep * (count - 1)) {
                    separator.setBounds(separatorStart, top, separatorStart + gap, getBottom());
                    separator.draw(canvas);
                }
                if (dualPageMode) {
                    int separatorStart2;
                    // In dual mode the middle gap is half a step to the left or right of the outer
                    // one, depending on which half of the page scrollX is in.
                    if (offsetInPage <= width / 2) {
                        separatorStart2 = separatorStart - (width + pageGap) / 2;
                    } else {
                        separatorStart2 = separatorStart + (width + pageGap) / 2;
                    }
                    // A copy is used so that changing its bounds does not move the outer
                    // separator, which is drawn in the same frame.
                    if (separatorFlipped == null) {
                        separatorFlipped = SkinManager.copyDrawable(separator);
                    }
                    separatorFlipped.setBounds(separatorStart2, top, separatorStart2 + pageGap,
                        getBottom());
                    separatorFlipped.draw(canvas);
                }
            }
        } catch (Throwable ex) {
            AppLog.errorFormat(TAG, "SEP", StringUtils2.stackTrace(ex));
        }

        if (stuffListener != null && ((BrowseActivity) ((TaggedHolder) stuffListener).payload).tabBar != null) {
            getTabLocation();
            int count = getCount();
            MiTabBar tabBar = ((BrowseActivity) ((TaggedHolder) stuffListener).payload).tabBar;
            // The tab bar draws its page indicator only without a tab row and with a navigator
            // (as its dispatchDraw checks), so only then is its top strip repainted to follow the
            // pager scroll.
            if (tabBar.breadcrumbScroll == null && tabBar.pageNavigator != null && SkinManager.getTabShadow() != null) {
                tabBar.tabCount = count;
                int shadowHeight = SkinManager.getTabShadow().getIntrinsicHeight();
                if (shadowHeight > 0) {
                    tabBar.invalidate(0, 0, tabBar.getWidth(), shadowHeight);
                }
            }
        }
    }

    /** Check if edge-flip is needed to switch pages during drag */
    public final void edgeFlip(int edgeX) {
        // Flips at most once every 500 ms, so holding the finger at an edge steps pages slowly
        // rather than on every move event.
        long now = System.currentTimeMillis();
        if (lastEdgeFlipTime < now - 500) {
            lastEdgeFlipTime = now;
            if (stuffListener != null) {
                // edgeX already has the docked drawer's width subtracted.
                int pageLeft = 0;
                int pageRight = pageLeft + getWidth();
                // A band 50 px wide at each edge of the pager triggers a flip.
                long edgeMargin = 50;
                boolean wentRight = edgeX > pageRight - edgeMargin;
                if (wentRight) {
                    if (currentPage < getCount() - 1) {
                        int np = clampPage(currentPage + 1);
                        hoverEnabled = false;
                        endDrag(true);
                        int scrollTarget = np;
                        // In dual mode the scroll stays where it is while the focused page moves
                        // to the right-hand neighbour, which is already visible.
                        if (dualPageMode) scrollTarget = currentPage;
                        scrollToPage(scrollTarget, np, -1);
                    }
                } else {
                    boolean wentLeft = edgeX < pageLeft + edgeMargin;
                    if (wentLeft && currentPage > 0) {
                        int np = clampPage(currentPage - 1);
                        hoverEnabled = false;
                        endDrag(true);
                        scrollToPage(np, np, -1);
                    }
                }
            }
        }
    }

    public final boolean isDragging() {
        return dragItems != null;
    }

    /** Whether the user is swiping between pages now (a horizontal drag, dragMode 1). */
    public final boolean isSwiping() {
        return dragMode == (byte) 1;
    }

    /** Same as {@link #setCurrentPage(int, boolean)}. */
    public final void selectPage(int page, boolean animate) { setCurrentPage(page, animate); }

    /** The grid of the focused page. */
    public final FileGridView getFocusedGrid() {
        return getGridAt(getFocusedPage());
    }

    // Each child is one page.
    public int getCount() {
        return getChildCount();
    }

    public int getFocusedPage() {
        // currentPage clamped to the valid range; it is 0 when there are no pages.
        int cp = Math.max(0, Math.min(currentPage, getCount() - 1));
        return cp;
    }

    public FileGridView[] getGrids() {
        int count = getCount();
        FileGridView[] list = new FileGridView[count];
        for (int i = 0; i < count; i++) {
            list[i] = getGridAt(i);
        }
        return list;
    }

    // Returns the shared tabLocation array holding the indicator's left offset and width, or null
    // with no pages. With width 1000, four pages and scrollX 2020, it holds 505 and 250.
    public int[] getTabLocation() {
        try {
            int tabCount = getCount();
            if (tabCount > 0) {
                int tabWidth = getWidth() / tabCount;
                int scrolledTab = getScrollX() / tabCount;
                if (dualPageMode) {
                    scrolledTab *= 2;
                    // In dual mode the offset is doubled and moved one tab width further when
                    // isBehindFocusedPage holds.
                    if (isBehindFocusedPage()) {
                        scrolledTab += tabWidth;
                    }
                }
                tabLocation[0] = scrolledTab;
                tabLocation[1] = tabWidth;
                return tabLocation;
            }
        } catch (Throwable ex) {
            AppLog.errorFormat(TAG, "INDI", StringUtils2.stackTrace(ex));
        }
        return null;
    }

    // Each page's grid must have an adapter, since its currentPath is read without a null check.
    public List<String> getTabUris() {
        List<String> uris = new ArrayList<>();
        FileGridView[] grids = getGrids();
        for (FileGridView grid : grids) {
            uris.add(grid.getIAdapter().currentPath);
        }
        return uris;
    }

    // Returns 0 when there are no pages, so callers must still check getGridAt for null.
    public final int clampPage(int page) {
        return Math.max(0, Math.min(page, getCount() - 1));
    }

    public final FileGridView getGrid(int index) { return getGridAt(index); }

    public final FileGridView getGridAt(int index) {
        // Null for an index out of range; otherwise the grid is assumed to be the page's first
        // child.
        ViewGroup vg = (ViewGroup) getChildAt(index);
        return vg == null ? null : (FileGridView) vg.getChildAt(0);
    }

    @Override
    public final void invalidate() {
        // Shows the count label once a drag with a drawer has run for 700 ms; after that it
        // follows the finger until the drag ends, when the title is cleared.
        if (drawer != null && dragItems != null && !StringUtils2.isEmpty(dragCountText)
            && (labelShown || System.currentTimeMillis() > dragStartTime + 700)) {
            labelShown = true;
            // The label is at least three padding units wide, plus two units of margin on each
            // side.
            int textWidth = (int) Math.max(dragLabelWidth, 3 * ScreenUtil.padding10);
            int overlayW = textWidth + 4 * ScreenUtil.padding10;
            int pageLeft = getPageLeft();
            // Centred on the finger horizontally and one overlay height above it, shifted by the
            // docked drawer width into the drawer's coordinates.
            int relX = pageLeft + (int) (touchX - overlayW / 2.0F);
            int relY = ((int) touchY) - overlayHeight;
            drawer.overlayDrawable.setBounds(relX, relY, relX + overlayW, relY + overlayHeight);
            drawer.textPosition.set(relX + (overlayW - dragLabelWidth) / 2.0F,
                relY + (overlayHeight - (drawer.paint.descent() + drawer.paint.ascent())) / 2.0F);
            drawer.titleText = dragCountText;
            drawer.invalidate();
        } else if (drawer != null && drawer.titleText != null) {
            drawer.titleText = null;
            drawer.invalidate();
        }
        super.invalidate();
    }

    public final void initView() {
        setWillNotDraw(false);
        // The drawer must be the great-grandparent of this view, so this runs only once the pager
        // is attached inside it.
        drawer = (MiDrawer) getParent().getParent().getParent();
        drawer.overlayDrawable = SkinManager.getScrollOverlay();
        drawer.textColor = SkinManager.getColorValue("TEXT_SCROLL_OVERLAY",
            "ffffff");
        // Dual mode must be known before the first measure, which sizes the pages from it.
        updateDualPageMode();
        separator = SkinManager.getDrawable(DrawableIds.page_separator, true, false);
        if (separator instanceof BitmapDrawable) {
            ((BitmapDrawable) separator).setTileModeXY(Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
        }
        // The gap between pages takes the separator's width, so a skin change to the separator
        // changes page spacing.
        pageGap = separator.getIntrinsicWidth();
        // Value 2 is ViewGroup.PERSISTENT_SCROLLING_CACHE; together with the next two calls,
        // children are drawn from cached bitmaps while scrolling.
        setPersistentDrawingCache(2);
        setChildrenDrawingCacheEnabled(true);
        setAlwaysDrawnWithCacheEnabled(true);
        // The scroller is needed by computeScroll, onTouchEvent and isBehindFocusedPage, so none
        // of them may run before this.
        scroller = new Scroller(getContext(), (Interpolator) SkinManager.loadAnimation(AnimIds.pager_interpolator, false));
        // Swipe threshold
        DisplayMetrics dm = new DisplayMetrics();
        ((WindowManager) getContext().getSystemService("window")).getDefaultDisplay()
            .getMetrics(dm);
        // 100 dp per second, converted with the display density.
        swipeThreshold = (int) (100.0F * dm.density);
        // Touch helpers
        ViewConfiguration vc = ViewConfiguration.get(getContext());
        touchSlop = vc.getScaledTouchSlop();
        maxFlingVelocity = vc.getScaledMaximumFlingVelocity();
        setVerticalFadingEdgeEnabled(false);
        setVerticalScrollBarEnabled(false);
        ViewUtils.setBackground(this,
            SkinManager.getDrawable(DrawableIds.container_bg, true, false));
        setPadding(0, 0, 0, 0);
        // Focus moving up goes to the breadcrumb back button, the tab menu button or the top bar,
        // depending on preferences.
        if (AppImpl.preferences.isBreadcrumbMode()) {
            setNextFocusUpId(ResourceIds2.breadcrumb_back);
        } else if (AppImpl.preferences.isTabMenuMode()) {
            setNextFocusUpId(ResourceIds2.btn_tab_menu);
        } else {
            setNextFocusUpId(ResourceIds2.top_bar);
        }
        BaseActivity current = AppContext.currentActivity;
        // Focus moves down to the bottom bar only when it is enabled and the current activity is
        // not wide-screen; 0 leaves the choice to the system.
        if (AppImpl.preferences.isBottomBarEnabled() && (current == null || !current.wideScreen)) {
            setNextFocusDownId(ResourceIds2.bottom_bar);
        } else {
            setNextFocusDownId(0);
        }
        setNextFocusLeftId(ResourceIds2.drawer_list);
    }

    // Compares the scroller's x with a position derived from currentPage. Single mode uses one
    // page step less than the page start; dual mode uses half the page start minus half a step.
    public final boolean isBehindFocusedPage() {
        int screenW = getScreenWidth();
        if (!dualPageMode) {
            int np = currentPage;
            if (np * screenW - screenW > scroller.getCurrX())
                return true;
        } else {
            int np = currentPage * screenW;
            if (np / 2 - screenW / 2 > scroller.getCurrX())
                return true;
        }
        return false;
    }

    // Locked when forced, when the current grid's refresh frame is refreshing, or when its fast
    // scroller is being dragged; both touch handlers then leave the gesture to the grid.
    public final boolean isSwipeLocked() {
        if (!forceSwipe
            && (currentGrid == null || !(currentGrid.getParent() instanceof PullToRefreshFrame)
            || !((PullToRefreshFrame) currentGrid.getParent()).refreshing)
            && (currentGrid == null || !((FastScrollListView) currentGrid).fastScroller.dragging)) {
            return false;
        }
        return true;
    }

    public final boolean isGridAtTop() {
        // currentGrid is filled in lazily, because it can be null before any page was selected.
        if (currentGrid == null) {
            currentGrid = getGridAt(currentPage);
            hoverEnabled = true;
        }
        if (currentGrid != null) {
            View child = currentGrid.getChildAt(0);
            // At the top means the first item is visible and the grid is empty or its first child
            // starts right at the top padding.
            if (currentGrid.getFirstVisiblePosition() == 0
                && (currentGrid.getCount() == 0
                || child.getTop() == currentGrid.getPaddingTop())) {
                return true;
            }
        }
        return false;
    }

    // super.removeView skips releaseView, so the page keeps its adapter and contents while it
    // moves; addView then refreshes the tab bar.
    public final void moveChild(int from, int to) {
        View child = getChildAt(from);
        super.removeView(child);
        addView(child, to);
    }

    @Override
    public final void onDraw(Canvas canvas) {
        super.onDraw(canvas);
    }

    @Override
    public final boolean onInterceptTouchEvent(MotionEvent event) {
        // While locked the pager never intercepts, so the grid keeps the whole gesture.
        if (isSwipeLocked())
            return false;
        pinchGrid = currentGrid;
        touchX = (int) event.getX();
        touchY = (int) event.getY();
        // Action codes are MotionEvent constants: 0 down, 1 up, 2 move, 3 cancel, 5 another finger
        // down.
        switch (event.getAction() & 0xFF) {
            case 0:
                pointerCount = event.getPointerCount();
                rawDownX = event.getRawX() - getPageLeft();
                downX = event.getX();
                downY = event.getY();
                totalDy = 0;
                totalDx = 0;
                // In dual mode, touching the other visible page moves focus to it at once.
                scrollOnEdgeDrag(rawDownX);
            break;
            case 1:
            case 3:
                if (pinchGrid != null) {
                    if (AppImpl.preferences.isPinchZoomEnabled()) {
                        if (!pinchGrid.touchBlocked) {
                            pinchGrid.setZooming(false);
                            pinchGrid.zoomingActive = false;
                            pinchGrid.horizontalZoom = false;
                            pinchGrid = null;
                        }
                    }
                }
                // An up or cancel reaching the intercept stage ends any drag and resets the swipe
                // mode.
                cancelDrag();
                dragMode = 0;
            break;
            case 2:
                // An active pinch claims the gesture from the grid.
                if (pinchGrid != null && AppImpl.preferences.isPinchZoomEnabled()) {
                    if (!pinchGrid.touchBlocked && pinchGrid.handlePinch(event)) {
                        pinchGrid.setZooming(true);
                        return true;
                    }
                }
                // Once a drag or a swipe mode is set, every move goes to onTouchEvent.
                if (dragItems != null) {
                    return true;
                } else if (dragMode != (byte) 0) {
                    return true;
                } else {
                    int moveX = (int) Math.abs(touchX - downX);
                    int moveY = (int) (touchY - downY);
                    totalDx += moveX;
                    totalDy += Math.abs(moveY);
                    // A single-finger move is a swipe when it passes the slop and total horizontal
                    // travel is over 1.5 times the vertical; 30 px across against 15 down
                    // qualifies, since 20 exceeds 15.
                    boolean scrollX = pointerCount == 1 && moveX > touchSlop
                        && totalDx * 0.6666667f > totalDy;
                    if (scrollX) {
                        dragMode = (byte) 1;
                        downX = touchX;
                        return true;
                    } else if (moveY > touchSlop) {
                        if (isGridAtTop()) {
                            downY = touchY;
                        }
                        return false;
                    } else {
                        return false;
                    }
                }
            case 5:
                pointerCount = event.getPointerCount();
                // A second finger starts a pinch unless the drawer panel is expanded, recording
                // the grid's current columns, text size and finger spread as the base for scaling.
                if (pinchGrid != null && AppImpl.preferences.isPinchZoomEnabled()
                    && !pinchGrid.touchBlocked && stuffListener != null
                    && !((BrowseActivity) ((TaggedHolder) stuffListener).payload).bookmarksDrawer.panel.isExpanded) {
                    GridBase gi = pinchGrid.getIAdapter();
                    if (gi == null)
                        return false;
                    // Remember the starting layout and finger spread for pinch zoom
                    pinchGrid.pinchEnabled = true;
                    pinchGrid.columnBase =
                        gi.getLayoutSpec().columns;
                    pinchGrid.fontBase =
                        gi.getLayoutSpec().textSize;
                    // Finger spread along each axis and diagonally. Fingers 300 px apart across
                    // and 400 px apart down give bases 300, 400 and 500.
                    int deltaX = (int) (event.getX(0) - event.getX(1));
                    int deltaY = (int) (event.getY(0) - event.getY(1));
                    pinchGrid.columnPinchBase = Math.abs(deltaX);
                    pinchGrid.rowPinchBase = Math.abs(deltaY);
                    pinchGrid.pinchDistanceBase = (int) Math
                        .sqrt(
                            deltaY * deltaY + deltaX * deltaX);
                    pinchGrid.zoomingActive = false;
                    pinchGrid.horizontalZoom = false;
                    return false;
                }

                // Without pinch zoom, extra fingers may start a multi-select drag; the event is
                // intercepted only if startDrag reports an active selection.
                FileGridView gi2 = currentGrid;
                boolean started = false;
                if (stuffListener != null && FeatureFlags.isMultiSelectEnabled()) {
                    dragStartIndex = -1;
                    dragEndPage = -1;
                    started = startDrag(event, gi2);
                }

                return started;
            default:
                return false;
        }
        return false;
    }

    @Override
    public final void onLayout(boolean changed, int l, int t, int r, int b) {
        // Places visible pages left to right with pageGap between them; GONE pages take no space.
        layoutInProgress = true;
        int count = getCount();
        int x = 0;
        for (int i = 0; i < count; i++) {
            View child = getChildAt(i);
            if (child.getVisibility() != GONE) {
                int childW = child.getMeasuredWidth();
                child.layout(x, 0, x + childW, child.getMeasuredHeight());
                // In dual mode, with width 1000 and gap 10, pages are 495 wide and start every 505
                // px, half of the 1010 single-mode step.
                x += childW + pageGap;
            }
        }
        layoutInProgress = false;
    }

    @Override
    public final void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // super.onMeasure also records the measured size of the pager itself.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int parentWidth = MeasureSpec.getSize(widthMeasureSpec);
        MeasureSpec.getSize(heightMeasureSpec);
        // A fifth of the width is the allowed overscroll during swipes.
        edgeSize = parentWidth / 5;
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        // Both dimensions must be exact; otherwise an error is raised through Errors.illegalState
        // and children are left unmeasured.
        if (widthMode != MeasureSpec.EXACTLY) {
            Errors.illegalState("Can only be used in EXACTLY mode.");
            return;
        }
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        if (heightMode != MeasureSpec.EXACTLY) {
            Errors.illegalState("Can only be used in EXACTLY mode.");
            return;
        }
        int count = getCount();
        for (int i = 0; i < count; i++) {
            View child = getChildAt(i);
            // Dual mode splits the width minus one gap between two pages.
            if (dualPageMode) {
                child.measure(MeasureSpec.makeMeasureSpec((parentWidth - pageGap) / 2, widthMode),
                    heightMeasureSpec);
            } else {
                child.measure(widthMeasureSpec, heightMeasureSpec);
            }
        }
        // The first measure jumps straight to currentPage, halving the offset in dual mode, so
        // pages set before layout appear without animation.
        if (!initialScrollDone) {
            int targetX = (parentWidth + pageGap) * currentPage;
            if (dualPageMode)
                targetX /= 2;
            scrollTo(targetX, 0);
            initialScrollDone = true;
        } else if (parentWidth != lastWidth) {
            // After a width change the step comes from the activity's content width, and the
            // focused page is re-aligned and queued as pendingPage so computeScroll recommits it.
            Point size = ScreenUtil.getActivityContentSize((BaseActivity) getContext());
            int scrollToPage = size.x + pageGap;
            if (dualPageMode)
                scrollToPage /= 2;
            int np = getFocusedPage();
            pendingPage = np;
            int targetScroll = np * scrollToPage;
            // In dual mode the last page is shown as the right-hand one, so the scroll goes back
            // half a step.
            if (dualPageMode && np == getCount() - 1) {
                targetScroll -= scrollToPage;
            }
            scrollTo(targetScroll, 0);
            postInvalidate();
        }
        lastWidth = parentWidth;
    }

    @Override
    public final void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // The auto-scroll zones are the top and bottom 30% of the height left after padding. For
        // height 1000 without padding, they end at 300 and begin at 700.
        int paddingTop = getPaddingTop();
        int paddingBottom = getPaddingBottom();
        int usableHeight = h - paddingTop - paddingBottom;
        edgeScroller.maxStep = usableHeight;
        float edgeZone = usableHeight * 0.3f;
        edgeScroller.topEdge = paddingTop + edgeZone;
        edgeScroller.bottomEdge = h - paddingBottom - (int) edgeZone;
        // Speed grows across the zone and reaches 1.7 times the zone size at its far end.
        edgeScroller.speedFactor = 1.7f / edgeZone;
    }

    @Override
    public final boolean onTouchEvent(MotionEvent event) {
        // While locked, events are consumed but nothing moves.
        if (isSwipeLocked())
            return true;
        try {
            pinchGrid = currentGrid;
            if (velocityTracker == null) {
                velocityTracker = VelocityTracker.obtain();
            }
            velocityTracker.addMovement(event);
            touchX = event.getX();
            touchY = event.getY();
            int pageLeft = getPageLeft();
            // Action codes: 0 down, 1 up, 2 move, 3 cancel, 4 outside, 5 another finger down.
            switch (event.getAction() & 0xFF) {
                case 0:
                    rawDownX = event.getRawX() - pageLeft;
                    downX = touchX;
                    downY = touchY;
                    dragMode = (byte) 0;
                    // A new touch stops any running page animation at its current position.
                    if (!scroller.isFinished()) {
                        scroller.abortAnimation();
                    }
                break;
                case 1: {
                    if (pinchGrid != null) {
                        if (AppImpl.preferences.isPinchZoomEnabled() && !pinchGrid.touchBlocked) {
                            if (pinchGrid.isZooming()) {
                                Handler zoomHandler = pinchGrid.zoomHandler;
                                // After a pinch, a delayed message 1 is sent 300 ms later,
                                // replacing any pending one, and the direction listener restores
                                // its layout.
                                zoomHandler.removeMessages(1);
                                zoomHandler.sendMessageDelayed(
                                    Message.obtain(zoomHandler, 1), 300);
                                if (pinchGrid.directionListener != null) {
                                    ((TabBarAnimator) pinchGrid.directionListener).restoreLayout();
                                }
                            }
                            pinchGrid.setZooming(false);
                            pinchGrid.zoomingActive = false;
                            pinchGrid.horizontalZoom = false;
                            pinchGrid = null;
                        }
                    }
                    // Any drag is dropped before the swipe decision, so a drop and a page change
                    // cannot both be pending.
                    cancelDrag();
                    VelocityTracker vt = velocityTracker;
                    // Velocities are in pixels per second, capped at the system maximum fling
                    // speed.
                    vt.computeCurrentVelocity(1000, maxFlingVelocity);
                    if (dragMode == (byte) 1) {
                        int velocityX = (int) vt.getXVelocity();
                        boolean fastX = velocityX > swipeThreshold;
                        int count = getCount();
                        int pos = currentPage;
                        int fromPage = currentPage;
                        int toPage = currentPage;
                        // In dual mode a swipe started on the right half uses the page to its left
                        // as the base; one started on the left half checks room ahead from the
                        // page to its right.
                        if (dualPageMode && rawDownX > getWidth() / 2.0F) {
                            pos = pos - 1;
                        }
                        if (dualPageMode && !(rawDownX > getWidth() / 2.0F)) {
                            toPage = currentPage + 1;
                        }
                        // A fast rightward fling moves back pointerCount pages. At scroll 0 the
                        // navigator's moveToEdge is asked first, and a true result cancels the
                        // scroll; it is also skipped when visibleRange.y is 1.
                        if (fastX && (pos >= pointerCount || pos == 0)) {
                            boolean atEdge = false;
                            if (getScrollX() <= 0 && changeStateListener != null) {
                                atEdge = ((PageNavigator) changeStateListener)
                                    .moveToEdge();
                            }
                            if (!atEdge) {
                                Point r = visibleRange;
                                if (r.y != 1) {
                                    int sp = currentPage - pointerCount;
                                    int cp = pos - pointerCount;
                                    scrollToPage(cp, sp, -1);
                                }
                            }
                        } else if (velocityX < -swipeThreshold
                            && toPage + pointerCount < count) {
                            // A fast leftward fling with room ahead moves forward pointerCount
                            // pages.
                            scrollToPage(
                                pos + pointerCount, fromPage + pointerCount,
                                -1);
                        } else if (changeStateListener != null && velocityX < -swipeThreshold
                            && toPage == count - 1) {
                            // At the last page the navigator may open the selected item; if it
                            // declines, the scroll target is clamped back to the last page.
                            if (!((PageNavigator) changeStateListener).openSelected(true)) {
                                Point r = visibleRange;
                                if (r.y != 1) {
                                    int sp = currentPage + pointerCount;
                                    int cp = toPage + pointerCount;
                                    scrollToPage(cp, sp, -1);
                                }
                            }
                        } else {
                            // A slow release snaps to a page. In single mode it moves when the
                            // drag went past half a page and over 1% of a page per finger. For
                            // example, a page step of 1010, pos 1 and scrollX 1600 give 590 past
                            // page 1, so it moves to 2 if that exists.
                            int pageW = getScreenWidth();
                            int deltaInPage = getScrollX() - pageW * pos;
                            int targetPage = currentPage;

                            if (!dualPageMode) {
                                if (deltaInPage < -pageW / 2 && pos >= pointerCount
                                    && pageW * pointerCount / 100 < -deltaInPage) {
                                    pos -= pointerCount;
                                } else if (deltaInPage > pageW / 2
                                    && toPage + pointerCount < count
                                    && pageW * pointerCount / 100 < deltaInPage) {
                                    pos += pointerCount;
                                }
                                targetPage = pos;
                            }
                            // In dual mode pos and the target stay unchanged, so a slow release
                            // always snaps back.
                            scrollToPage(pos, targetPage, -1);
                        }
                    } else if (dragMode == (byte) 2) {
                        // A fast downward fling only refreshes currentGrid through isGridAtTop;
                        // its result is not used.
                        if ((int) vt.getYVelocity() > swipeThreshold) {
                            isGridAtTop();
                        }
                        invalidate();
                    } else if (dragMode == (byte) 3) {
                        invalidate();
                    }
                    // The tracker is recycled on every release, including a pinch release, and
                    // obtained again by the next event.
                    if (velocityTracker != null) {
                        velocityTracker.recycle();
                        velocityTracker = null;
                    }
                    dragMode = 0;
                    // Callbacks on the handler are dropped so nothing queued for this gesture runs
                    // after it ends.
                    handler.removeCallbacksAndMessages(null);
                    break;
                }
                case 2: {
                    if (pinchGrid != null && AppImpl.preferences.isPinchZoomEnabled()) {
                        if (!pinchGrid.touchBlocked && pinchGrid.isZooming()) {
                            if (pinchGrid.handlePinch(event)) {
                                pinchGrid.setZooming(true);
                            }
                            return true;
                        }
                    }
                    // With several fingers down, each move may extend the range selection.
                    if (pointerCount > 1) {
                        startDrag(event, currentGrid);
                    }
                    // During a drag, the focus switch between dual pages takes priority over an
                    // edge flip, then the hover highlight and single-finger auto-scroll are
                    // updated.
                    if (dragItems != null) {
                        rawDownX = event.getRawX() - pageLeft;
                        if (!scrollOnEdgeDrag(rawDownX)) {
                            edgeFlip((int) rawDownX);
                        }
                        checkDragHover();
                        if (event.getPointerCount() == 1) {
                            edgeScroller.updateTouchPosition((int) touchY, currentGrid);
                        }
                        invalidate();
                    } else {
                        // The first move past the slop fixes the mode; horizontal is checked
                        // first, so a diagonal move becomes a swipe.
                        if (dragMode == (byte) 0) {
                            int moveX = (int) Math.abs(touchX - downX);
                            int moveY = (int) (touchY - downY);
                            if (moveX > touchSlop) {
                                dragMode = (byte) 1;
                            } else if (moveY > touchSlop) {
                                dragMode = (byte) 2;
                            }
                        }
                        float diffX = touchX - downX;
                        if (dragMode == (byte) 3) {
                            invalidate();
                        } else if (dragMode == (byte) 1) {
                            // The pages follow the finger; with more fingers each pixel moved
                            // scrolls pointerCount pixels.
                            int delta = (int) (-diffX);
                            downX = touchX;
                            if (delta > 0) {
                                View lastPage = getChildAt(getCount() - 1);
                                if (lastPage != null) {
                                    // Room left before the right edge of the last page is edgeSize
                                    // past the pager's right side; the scroll stops there.
                                    int overscroll = lastPage.getRight() - getScrollX() - getWidth()
                                        + edgeSize;
                                    if (overscroll > 0) {
                                        scrollBy(Math.min(overscroll, delta * pointerCount), 0);
                                    }
                                }
                            } else if (delta < 0) {
                                View firstPage = getChildAt(0);
                                if (firstPage != null) {
                                    // Scrolling left stops edgeSize before the first page. Going
                                    // below 0 needs the left-overscroll preference.
                                    int underscroll = firstPage.getLeft() - getScrollX() - edgeSize;
                                    if (underscroll < 0 && (AppImpl.preferences.isLeftOverscrollEnabled()
                                        || getScrollX() > 0)) {
                                        scrollBy(Math.max(underscroll, delta * pointerCount), 0);
                                    }
                                }
                            }
                        } else if (dragMode == (byte) 2) {
                            // Vertical moves are left unconsumed.
                            downY = touchY;
                            return false;
                        }
                    }
                    break;
                }
                // Cancel and outside reset the mode without snapping, so the pages stay where they
                // were dragged.
                case 3:
                case 4:
                    dragMode = 0;
                    handler.removeCallbacksAndMessages(null);
                    break;
                // Each extra finger resets the stored range and tries to start a range selection.
                case 5: {
                    pointerCount = event.getPointerCount();
                    FileGridView gi = currentGrid;
                    if (stuffListener != null && FeatureFlags.isMultiSelectEnabled()) {
                        dragStartIndex = -1;
                        dragEndPage = -1;
                        startDrag(event, gi);
                    }
                    break;
                }
            }
            return true;
        } catch (Throwable ex) {
            AppLog.errorTagged(TAG, StringUtils2.stackTrace(ex));
            return false;
        }
    }

    @Override
    public final void removeView(View view) {
        // Removed pages are released after removal; moveChild bypasses this path.
        super.removeView(view);
        releaseView(view);
    }

    @Override
    public final void removeViewAt(int index) {
        // The child is read before removal, since afterwards the index points at a different page.
        View v = getChildAt(index);
        super.removeViewAt(index);
        releaseView(v);
    }

    @Override
    public final void requestLayout() {
        // Requests during onLayout are dropped.
        if (!layoutInProgress) {
            super.requestLayout();
        }
    }

    /**
     * Set current page with optional animation.
     */
    public final void setCurrentPage(int page, boolean animate) {
        // Clamped page and grid are committed at once, unlike scrollToPage, which commits them
        // when the animation ends.
        currentPage = clampPage(page);
        currentGrid = getGridAt(currentPage);
        hoverEnabled = true;
        if (stuffListener != null) {
            BrowseActivity bs = (BrowseActivity) ((TaggedHolder) stuffListener).payload;
            int cp = currentPage;
            MiTabBar tabLayout = bs.tabBar;
            if (tabLayout != null)
                tabLayout.setTabIndex(cp);
        }

        // Before the first measure only the index is stored; onMeasure scrolls there.
        if (!initialScrollDone)
            return;

        // The animated path passes the clamped page as scroll and target, so computeScroll
        // recommits it and notifies listeners only if it differs.
        if (animate) {
            scrollToPage(currentPage, currentPage, page_transition_duration);
        } else {
            int pageW = getScreenWidth();
            int targetScroll = pageW * currentPage;
            // In dual mode the offset is halved, and the last page is shown on the right by going
            // back half a page step.
            if (dualPageMode) {
                targetScroll /= 2;
                if (currentPage == getCount() - 1) {
                    targetScroll -= pageW / 2;
                }
            }
            scrollTo(targetScroll, 0);
        }
        invalidate();
    }

    public final void scrollToPage(int page, int targetPage, int duration) {
        // Both values are clamped. The target is committed by computeScroll when the animation
        // finishes.
        int np = clampPage(page);
        pendingPage = clampPage(targetPage);
        // In dual mode one step is half a page, matching the layout spacing.
        int pageStep = getWidth() + pageGap;
        if (dualPageMode)
            pageStep /= 2;
        int distance = np * pageStep - getScrollX();
        // With no duration given, time scales with distance at 320 ms per step: width 1000, gap 10
        // and two pages to travel give 2020/1010 × 320 = 640 ms.
        int time = duration < 0 ? (int) (Math.abs(distance) / (float) pageStep * 320)
            : duration;
        scroller.startScroll(getScrollX(), 0, distance, 0, time);
        invalidate();
    }

    // Null ends the drag and redraws, which removes the label. A set starts the label timer and
    // measures the count text with bold subtitle-size text, so invalidate can size the overlay.
    public void setDragContains(Set<FileInfo> contains) {
        // With drag and drop off, any set is discarded and the platform drag is cancelled on API
        // levels where FeatureFlags reports N or later.
        if (!AppImpl.preferences.isDragDropEnabled()) {
            dragItems = null;
            if (FeatureFlags.isAtLeastN()) {
                cancelDragAndDrop();
            }
            return;
        }
        dragItems = contains;
        if (contains == null) {
            invalidate();
            return;
        }
        dragStartTime = System.currentTimeMillis();
        labelShown = false;
        // The label shows only the item count. For example, 12 items give "12".
        dragCountText = "" + contains.size();
        drawer.paint.setTextSize(ScreenUtil.subtitleSize);
        drawer.paint.setFakeBoldText(true);
        dragLabelWidth = drawer.paint.measureText(dragCountText);
    }

    /** Set listener for page change events */
    public void setOnChangeStateListener(OnChangeStateListener l) {
        changeStateListener = l;
    }

    /** Set the stuff listener for drag/drop callbacks */
    public void setStuffListener(StuffListener l) {
        stuffListener = l;
    }

    public final void updateDualPageMode() {
        // Dual mode is on when the dual-pane preference is set, or when the activity is
        // wide-screen and dual pane in wide mode is allowed. The flag is static, so it applies to
        // all pagers.
        dualPageMode = AppImpl.preferences.isDualPane()
            || ((BaseActivity) getContext()).wideScreen && AppImpl.preferences.isDualPaneInWideMode();
    }

}
