/*
 * A file list view for a browse activity. The constructor sets up its layout manager, scrollbar
 * colours and scroll listener. It clips drawing to the space between the top and bottom bars and
 * paints an empty-folder icon and text when flagged empty. Scroll deltas go through
 * applyScrollOffset into the TabBarAnimator's pendingOffset and pendingScroll, which draw and the
 * pager's other grids then read; settleBars restores bars left partly hidden. Two-finger pinches
 * change the column count or font size through applyLayout, which resets the span count and clears
 * the adapter's holder pool. While suppressLayout is set, requestLayout is ignored.
 */
package libs;

import android.app.Activity;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.util.TypedValue;
import android.view.DisplayCutout;
import android.view.MotionEvent;
import android.view.View;

import com.fenbemex.AppImpl;
import com.fenbemex.activities.BrowseActivity;
import com.fenbemex.widgets.MiPager;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.regex.Pattern;

public final class FileGridView extends FastScrollListView {
  /**
   * Left and right padding that setPadding forces for grid-mode storage adapters in compact mode.
   * The static block sets it to 0 when half the screen is too narrow for it.
   */
  public static final int compactColumnPad;
  /**
   * Pixel sizes from 10sp and 46sp; a pinch can only set font sizes in this range. The upper bound
   * is multiplied by 6 when the layout mode is 32.
   */
  public static final int minFontSize;
  public static final int maxFontSize;
  public final Handler handler = AppContext.newHandler();
  public final Handler scrollHandler = AppContext.newHandler();
  public final Handler refreshHandler;
  public final EditorRefresher zoomCallback;
  /**
   * Keyed by StringUtils2.hashString of a path that was left, with the adapter's current path as
   * the value. Access is synchronized on the map itself.
   */
  public final LinkedHashMap pendingPaths;
  /**
   * Read under its own monitor in isPathMounted.
   */
  public final HashSet mountedPaths;
  public final Paint textPaint;
  /**
   * Smallest screen dimension. When the layout's limitToScreen holds, a column pinch may not make
   * items wider than this.
   */
  public final int screenWidth;
  /**
   * Runs on the main looper; every pinch that changes the layout removes its pending message 1.
   */
  public final MultiModeHandler zoomHandler;
  public float touchX;
  public float touchY;
  public int metaState;
  public int buttonState;
  public boolean refreshing;
  public boolean showEmptyHint;
  public int scrollState;
  public ScrollDirectionListener directionListener;
  /**
   * contentTop and contentBottom are recomputed in each draw from padding plus the bars' current
   * offsets, and they bound the clip rectangle.
   */
  public float contentTop;
  public float contentBottom;
  public int sideInset;
  /**
   * When set, onInterceptTouchEvent returns false and onTouchEvent consumes the event without
   * scrolling.
   */
  public boolean touchBlocked;
  public int savedPosition;
  public int savedOffset;
  public String pathLabel;
  public int pinchStartY;
  public int pinchStartX;
  /**
   * The pinch baselines: fontBase and columnBase are the sizes a pinch scales from, and the
   * *PinchBase fields are the finger spreads it measures from.
   */
  public int fontBase;
  public int columnBase;
  public int rowPinchBase;
  public int columnPinchBase;
  public int pinchDistanceBase;
  /**
   * Once a pinch enters font mode, this keeps it there for the rest of the gesture; zoomingActive
   * does the same for column mode.
   */
  public boolean horizontalZoom;
  public boolean zoomingActive;
  public boolean pinchEnabled;
  /**
   * Besides blocking requestLayout, this also stops applyScrollOffset from moving bars and other
   * grids, and makes settleBars do nothing.
   */
  public boolean suppressLayout;
  public final String emptyText;
  public final float emptyTextWidth;
  public final Rect emptyRect;

  public FileGridView(BrowseActivity activity) {
    super(activity);
    refreshHandler = AppContext.newHandler();
    zoomCallback = new EditorRefresher(this);
    pendingPaths = new LinkedHashMap();
    mountedPaths = new HashSet();
    screenWidth = ScreenUtil.getSmallestScreenSize().x;
    zoomHandler = new MultiModeHandler(this, Looper.getMainLooper(), (byte)2);
    // Set during setup so that calls such as setLayoutManager and setPadding do not each trigger a
    // layout request; it is cleared again further down.
    suppressLayout = true;
    emptyRect = new Rect();
    android.view.WindowInsets compat = activity.getWindow().getDecorView().getRootWindowInsets();
    // Only a reported display cutout counts. sideInset is the sum of the left and right safe
    // insets, and getPageGridWidth subtracts it.
    if (FeatureFlags.supportsCutout() && compat != null && compat.getDisplayCutout() != null) {
      Object cutout = compat.getDisplayCutout();
      int leftInset = FeatureFlags.supportsCutout() ? ((DisplayCutout)cutout).getSafeInsetLeft() : 0;
      sideInset = (FeatureFlags.supportsCutout() ? ((DisplayCutout)cutout).getSafeInsetRight() : 0) + leftInset;
      AppLog.debugFormat("GRIDVIEW", "INSETS", IntFormatter.concat(sideInset, ""));
    }

    textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    textPaint.setTextSize(ScreenUtil.getDimension(DimenIds.no_file_text_size));
    // Keeps the RGB of the skin colour and replaces its alpha with 130 of 255, so the empty-folder
    // text is about half transparent.
    textPaint.setColor((SkinManager.getColor("TEXT_GRID_SECONDARY", "#000000") & 0xFFFFFF) | (130 << 24));
    int tintColor = SkinManager.getColor("TINT_SCROLL_THUMBS", "#000000");
    emptyText = ResHelper.getString(StringResourceIds.no_item);
    emptyTextWidth = textPaint.measureText(emptyText);
    setItemAnimator(null);
    setLayoutManager(new FileGridLayoutManager(this));
    setVerticalScrollBarEnabled(true);
    setItemViewCacheSize(10);
    setPadding(0, 0, 0, 0);
    setFadingEdgeLength(0);
    setThumbColor(tintColor);
    setTrackColor(SkinManager.getColor("TINT_PROGRESS_TRACK", "#000000"));
    setPopupBgColor(tintColor);
    setPopupTextColor(SkinManager.getColor("TEXT_SCROLL_OVERLAY", "#000000"));
    setStateChangeListener(new EditorRefresher(this)::refresh);
    MethodCache.invoke(this, 0);
    // The scroll listener list may not exist yet, so it is created before the proxy is added.
    ArrayList listeners = this.scrollListeners;
    if (listeners == null) {
      listeners = new ArrayList();
      this.scrollListeners = listeners;
    }

    listeners.add(new ListenerProxy(this, (byte)1));
    suppressLayout = false;
    addItemDecoration(new ListItemDecoration(new TypedDispatcher(this, (byte)7)));
    if (FeatureFlags.supportsFocusHighlight()) {
      CompatUtils.disableFocusHighlight(this);
    }

  }

  /**
   * Compact padding requires the feature flag, and neither the full-screen grid nor the
   * single-pane preference.
   */
  public static boolean useCompactPadding() {
    return FeatureFlags.allowsCompactPadding() && !AppImpl.preferences.isFullScreenGrid() && !AppImpl.preferences.isSinglePane();
  }

  public static boolean isCompact() { return useCompactPadding(); }

  public static int getMinFontSize() {
    return minFontSize;
  }

  /**
   * A negative delta counts as scrolling up. Bars move only when scrolling up, when the pager is
   * not swiping, or when the first item is fully visible. Offsets are clamped to between minus the
   * bar height and 0. For example, with bars 120 high, pendingOffset -100 and delta 40, the value
   * becomes max(-140, -120) = -120.
   */
  public final void applyScrollOffset(float dx) {
    GridBase adapter = getIAdapter();
    // Throws a NullPointerException when the grid has no adapter, before any bar logic runs.
    adapter.getClass();
    if (AppImpl.preferences.getAnimations()) {
      adapter.progressState.finished = true;
    }

    boolean isUp = dx < 0.0F;
    if (AppImpl.preferences.hideBarsOnScroll() && directionListener != null) {
      boolean isAtTop = getFirstCompletelyVisiblePosition() == 0;
      TabBarAnimator controller = (TabBarAnimator)directionListener;
      if (isUp || !controller.activity.pager.isSwiping() || isAtTop) {
        AppSettings prefs = AppImpl.preferences;
        if (prefs.hideTabsOnScroll() || prefs.hideActionBarOnScroll()) {
          controller.pendingOffset = Math.min(0.0F, Math.max(controller.pendingOffset - dx, (float)(-ScreenUtil.getBarsHeight(false))));
        }

        if (!((BrowseActivity)getContext()).bottomBarHidden && AppImpl.preferences.hideToolbarOnScroll()) {
          controller.pendingScroll = Math.min(0.0F, Math.max(controller.pendingScroll - dx, (float)(-ScreenUtil.toolBarHeight)));
        }
      }

      // Skipped while inside onLayout or construction, so only the pending offsets change then.
      if (!suppressLayout) {
        controller = (TabBarAnimator)directionListener;
        BrowseActivity activity = controller.activity;
        if (isUp || !activity.pager.isSwiping() || isAtTop) {
          AppSettings preferences = AppImpl.preferences;
          if (preferences.hideTabsOnScroll() || preferences.hideActionBarOnScroll()) {
            View tabsLayout = activity.tabBar;
            if (tabsLayout != null) {
              float pendingOffset = controller.pendingOffset;
              // With the proxy, the translation changes only when it differs, between the before
              // and after hooks; otherwise it is set on the view directly.
              if (ViewTagAccessor.useProxy) {
                ViewTagAccessor accessor = ViewTagAccessor.wrap(tabsLayout);
                if (accessor.translationY != pendingOffset) {
                  accessor.beforeChange();
                  accessor.translationY = pendingOffset;
                  accessor.afterChange();
                }
              } else {
                tabsLayout.setTranslationY(pendingOffset);
              }
            }
          }

          activity.bookmarksDrawer.animateDrawerTranslation(-controller.pendingScroll, 0, controller.interpolator);
          // Each other grid of the pager gets its padding recomputed. While the tab offset lies
          // strictly between 0 and its threshold, it is also scrolled by the same delta. Its
          // listener is cleared for that scroll, so any applyScrollOffset it runs meanwhile skips
          // the bar logic.
          for (FileGridView grid : activity.pager.getGrids()) {
            if (grid.getId() != this.getId()) {
              BookmarksDrawer drawer = activity.bookmarksDrawer;
              boolean scrollable = drawer != null && drawer.panel.isExpanded;
              Rect insets = activity.computePadding(grid, scrollable);
              grid.setPadding(insets.left, insets.top, insets.right, insets.bottom);
              if (controller.pendingOffset < 0.0F && controller.pendingOffset > -grid.getPaddingTop() + controller.tabBarHeight) {
                grid.setScrollDirectionChanged(null);
                grid.scrollBy(0, (int)dx);
                grid.setScrollDirectionChanged(controller);
              }
            }
          }

          activity.pager.invalidate();
        }

      }
    }
  }

  /**
   * Forwards the state to an enclosing PullToRefreshFrame. Starting a refresh hides the empty
   * hint, and draw keeps invalidating while refreshing.
   */
  public final void setRefreshState(boolean isRefreshing) {
    if (getParent() instanceof PullToRefreshFrame) {
      ((PullToRefreshFrame)getParent()).setRefreshing(isRefreshing);
    }

    this.refreshing = isRefreshing;
    if (refreshing) {
      showEmptyHint = false;
    }

    this.invalidate();
  }

  /**
   * Replaces the stored type-1 entry for this path, or for all paths when the view change is
   * global, in which case the entry is saved under "/". The stored text is "view=" plus the mode
   * name, then a width line only when not isView and the width is positive, then "font_size=N"
   * only when not isView and N differs from the primary text size.
   */
  public final void saveViewLayout(ViewLayout viewLayout, boolean isView) {
    if (getIAdapter() != null) {
      String currentPath = getIAdapter().currentPath;
      if (AppImpl.preferences.getChangeViewGlobally()) {
        AppImpl.appState.deleteAll(1);
        currentPath = "/";
      } else {
        AppImpl.appState.delete(1, currentPath);
      }

      UriDatabase shelf = AppImpl.appState;
      StringBuilder layout = new StringBuilder("view=").append(ViewModes.nameOf(viewLayout.mode)).append("\n").append(!isView && viewLayout.itemWidth > 0 ? IntFormatter.append(viewLayout.itemWidth, "\n", new StringBuilder("width=")) : "");
      int emptyStr = ScreenUtil.primaryTextSize;
      String fontSizeStr = isView || viewLayout.fontSize == emptyStr ? "" : "font_size=" + viewLayout.fontSize;
      String layoutStr = layout.append(fontSizeStr).toString();
      shelf.put(1, currentPath, "", "", "", layoutStr);
    }
  }

  /**
   * The layout's column count becomes the span count, and a new span lookup is built from the
   * adapter. Only fullRefresh also drops held item views.
   */
  public final void applyLayout(ViewLayout layout, boolean fullRefresh) {
    if (getIAdapter() != null) {
      GridBase adapter = getIAdapter();
      adapter.viewLayout = layout;
      int columns = adapter.getLayout().columns;
      LayoutManager layoutManager = adapter.layoutManager;
      layoutManager.setSpanCount(columns);
      layoutManager.setSpanLookup(new LayoutUpdater(adapter));
    }

    if (fullRefresh) {
      this.notifyAdapterChanged();
    }

  }

  /** Same as {@link #notifyAdapterChanged()}: the grid drops its held item views before a new list config applies. */
  public final void syncState() { notifyAdapterChanged(); }
  /** Same as {@link #notifyAdapterChanged()}: a grid showing a changed location drops its held item views. */
  public final void sync() { notifyAdapterChanged(); }

  public final void notifyAdapterChanged() {
    // Re-enables requestLayout before clearing the pool, so the rebuild can lay out.
    this.suppressLayout = false;
    if (getIAdapter() != null) {
      getIAdapter().clearPool();
    }

  }

  /** The paths opened with an exit path: leaving one of them goes back to the caller. */
  public final HashSet exitPaths = new HashSet();

  /**
   * Selects every item of the grid, or clears the selection, and redraws the items.
   */
  /** Same as {@link #setAllSelected(boolean)}. */
  public final void selectAll(boolean selected) { setAllSelected(selected); }

  public final void setAllSelected(boolean selected) {
    GridBase adapter = getIAdapter();
    if (adapter == null) {
      return;
    }
    if (selected) {
      for (Object item : adapter.getItems()) {
        // toggleSelection adds an item whose current state is false.
        adapter.toggleSelection((FileInfo) item, false);
      }
    } else {
      adapter.resetSelection();
    }
    notifyAdapterChanged();
  }

  /** Makes path the grid's folder, with the adapter its kind of path needs; loading is left to the caller. */
  public final void setCurrentPath(String path) {
    ((BrowseActivity) getContext()).setAdapterFor(this, path, null);
  }

  /** Same as {@link #setCurrentPath(String)}. */
  public final void navigateTo(String path) { setCurrentPath(path); }

  /**
   * Loads the grid's folder again. Without force nothing is done while a load is under way.
   */
  public final void reload(boolean force) {
    GridBase adapter = getIAdapter();
    // A null adapter always stops here. Without force, a load already under way also stops the
    // call.
    if (adapter == null || (!force && adapter.loading)) {
      return;
    }
    ((BrowseActivity) getContext()).startLoading(this, adapter.currentPath);
  }

  /** Same as {@link #refreshVisibleItems(boolean)}: redraws the items shown, without loading them again. */
  public final void refresh(boolean onlyIfIfChild) { refreshVisibleItems(onlyIfIfChild); }

  /** Whether the list is flinging (scroll state 2, settling). */
  public final boolean isFlinging() {
    // The cast reads the superclass's scrollState, not the field of the same name declared here,
    // which settleBars reads.
    return ((RecyclerListView) this).scrollState == 2;
  }

  public final boolean isPathMounted() {
    if (getIAdapter() != null) {
      synchronized (mountedPaths) {
        return mountedPaths.contains(getIAdapter().currentPath);
      }
    } else {
      return false;
    }
  }

  public final void rememberPath(String oldPath) {
    // Only records a change of path. The key is the hashed old path and the value is the adapter's
    // path at this moment.
    if (getIAdapter() != null && !oldPath.equals(getIAdapter().currentPath)) {
      synchronized (pendingPaths) {
        pendingPaths.put(StringUtils2.hashString(oldPath), getIAdapter().currentPath);
      }
    }

  }

  /**
   * Acts only when idle, outside layout, and with the pager not swiping. Bars left partly hidden,
   * strictly between 0 and their full height, are restored. For example, with bars 120 high, a
   * pendingOffset of -50 gives hiddenOffset 50 and triggers restoreLayout. At -120 the tab check
   * fails and the toolbar offset is checked instead.
   */
  public final void settleBars() {
    if (scrollState == 0 && !suppressLayout && directionListener != null) {
      TabBarAnimator controller = (TabBarAnimator)directionListener;
      if (!controller.activity.pager.isSwiping()) {
        float hiddenOffset = -controller.pendingOffset;
        if (hiddenOffset > 0.0F && hiddenOffset < (float)ScreenUtil.getBarsHeight(false)) {
          controller.restoreLayout();
        } else {
          hiddenOffset = -controller.pendingScroll;
          if (hiddenOffset > 0.0F && hiddenOffset < (float)ScreenUtil.toolBarHeight) {
            controller.restoreLayout();
          }
        }
      }
    }

  }

  public final void refreshVisibleItems(boolean onlyIfIfChild) {
    GridBase adapter = getIAdapter();
    if (adapter != null) {
      int first = getFirstVisiblePosition();
      int last = getLastVisiblePosition();
      // Extends the range by one row past the last visible item, capped at the item count. For
      // example, first 10, last 21, 4 columns and 23 items give min(25, 23) = 23, so items 10 to
      // 22 are marked.
      last = Math.min(Math.max(0, adapter.getLayout().columns) + last, adapter.getItemCount());
      if (first >= 0 && last > first) {
        for(int i = first; i < last; ++i) {
          FileInfo file = adapter.getItem(i);
          if (file != null) {
            file.invalidated = true;
            if (file.isDirectory() && onlyIfIfChild && file.size == 0L) {
              // Clears bit value 4 of the flags of empty directories (-5 is ~4).
              file.flags &= -5;
            }
          }
        }

        this.notifyAdapterChanged();
      }
    }

  }

  public final boolean isZooming() {
    return getIAdapter() != null && getIAdapter().zooming;
  }

  public final void setEmptyState(boolean empty) {
    setEmpty(empty);
  }

  public final void showEmpty(boolean empty) {
    setEmpty(empty);
  }

  public final void setLoading(boolean loading) {
    setRefreshState(loading);
  }

  /**
   * The number of items the grid's adapter holds, 0 without an adapter.
   */
  public final int getCount() {
    return getIAdapter() == null ? 0 : getIAdapter().getItemCount();
  }

  public final void setEmpty(boolean empty) {
    // The hint never shows while refreshing; the icon rectangle is recomputed for the current
    // size.
    this.showEmptyHint = empty && !refreshing;
    this.getEmptyRect();
    this.invalidate();
  }

  // A horizontal pinch changes the column count, a vertical pinch changes the font size.
  public final boolean handlePinch(MotionEvent event) {
    try {
      // Any Throwable inside the gesture handling is swallowed, and the method returns false.
      if (pinchEnabled && event.getPointerCount() > 1) {
        int x = (int)(event.getX(0) - event.getX(1));
        int y = (int)(event.getY(0) - event.getY(1));
        Pattern storagePattern = ShareUtils.storagePathPattern;
        // The finger spread minus its baseline; 0 means no change.
        int pinchDistance = (int)Math.sqrt((double)(x * x + y * y)) - pinchDistanceBase;
        if (pinchDistance == 0) {
          return false;
        } else {
          int previewSize = Math.abs(x);
          int listSize = Math.abs(y);
          previewSize = Math.abs(previewSize - columnPinchBase);
          listSize = Math.abs(listSize - rowPinchBase);
          GridBase adapter = this.getIAdapter();
          if (adapter == null) {
            return false;
          } else {
            Handler handler = zoomHandler;
            // Font mode is chosen when the vertical spread changed more than the horizontal one,
            // unless column mode has already started. Equal changes return false.
            if (horizontalZoom || !zoomingActive && previewSize <= listSize) {
              if (!horizontalZoom && listSize <= previewSize) {
                return false;
              }

              horizontalZoom = true;
              // Doubles the font every 220 pixels of added spread. For example, fontBase 40 and a
              // change of 110 give 40 × 1.414 ≈ 56.
              listSize = (int)((double)fontBase * Math.pow(2.0D, (float)pinchDistance / 220.0F));
              if (listSize != adapter.getLayout().fontSize && listSize <= (adapter.getLayout().mode == 32 ? maxFontSize * 6 : maxFontSize) && listSize >= minFontSize) {
                adapter.getLayout().fontSize = listSize;
                this.applyLayout(adapter.getLayout(), true);
                handler.removeMessages(1);
                return true;
              }
            } else {
              zoomingActive = true;
              // The target item width doubles every 200 pixels. For example, width 1000,
              // columnBase 200 and a change of 200 give a target of 400, so 2 columns of 500. A
              // width of 0 still yields 1 column through the max.
              previewSize = (int)((double)columnBase * Math.pow(2.0D, (float)pinchDistance / 200.0F));
              listSize = this.getPageGridWidth();
              int columnCount = Math.max(1, listSize / previewSize);
              if (columnCount != this.getLayManager().getSpanCount()) {
                int neededWidth = (int)((float)listSize / (float)columnCount);
                if ((neededWidth <= screenWidth || !adapter.getLayout().limitToScreen()) && neededWidth != adapter.getLayout().itemWidth && neededWidth >= adapter.getLayout().minItemWidth) {
                  adapter.getLayout().columns = columnCount;
                  adapter.getLayout().itemWidth = neededWidth;
                  this.applyLayout(adapter.getLayout(), true);
                  handler.removeMessages(1);
                  return true;
                }
              }
            }
          }
        }
      } else {
        return false;
      }
    } catch (Throwable ignored) {
    }

    return false;
  }

  @Override
  public final boolean canScrollVertically(int direction) {
    // Vertical scrolling is off while zooming, so pinches do not also scroll.
    return !this.isZooming() && super.canScrollVertically(direction);
  }

  @Override
  public final void draw(Canvas canvas) {
    Paint paint = textPaint;
    Rect rect = emptyRect;

    try {
      canvas.save();
      float topPadding = getPaddingTop();
      TabBarAnimator controller = (TabBarAnimator)directionListener;
      float topOffset = controller != null ? controller.pendingOffset : 0.0F;
      contentTop = topPadding + topOffset - 0.0F;
      float bottomPadding = !AppImpl.preferences.hideToolbarOnScroll() && AppImpl.preferences.hideToolbar() || ((BrowseActivity)getContext()).bottomBarHidden ? 0.0F : (float)getPaddingBottom();
      controller = (TabBarAnimator)directionListener;
      float bottomOffset = controller != null ? controller.pendingScroll : 0.0F;
      contentBottom = bottomPadding + bottomOffset;
      float clipTop = contentTop;
      ClipBounds bounds = OoO;
      bounds.top = (int)clipTop;
      bounds.bottom = (int)contentBottom;
      canvas.clipRect(0.0F, clipTop, (float)getWidth(), (float)getHeight() - contentBottom);
      super.draw(canvas);
      canvas.restore();
      // While refreshing, this requests another frame each time and skips the empty hint.
      if (refreshing) {
        invalidate();
        return;
      }

      if (showEmptyHint) {
        SkinManager.getEmptyIcon().setBounds(rect.left, rect.top, rect.right, rect.bottom);
        Drawable icon = SkinManager.getEmptyIcon();
        icon.draw(canvas);
        // The text is centred horizontally and its baseline sits one text size plus padding3 below
        // the icon.
        float textX = ((float)getWidth() - emptyTextWidth) / 2.0F;
        float baselineY = (float)rect.bottom + paint.getTextSize() + (float)ScreenUtil.padding3;
        canvas.drawText(emptyText, textX, baselineY, paint);
      }
    } catch (Throwable error) {
      AppLog.errorFormat("GRIDVIEW", "DRAW", StringUtils2.describe(error));
    }

  }

  /**
   * Centres the icon horizontally and places it 2 × padding10 above the vertical centre; draw uses
   * this rectangle.
   */
  public void getEmptyRect() {
    int iconWidth = SkinManager.getEmptyIcon().getIntrinsicWidth();
    int iconHeight = SkinManager.getEmptyIcon().getIntrinsicHeight();
    int left = (this.getWidth() - iconWidth) / 2;
    int top = (this.getHeight() - iconHeight) / 2 - ScreenUtil.padding10 * 2;
    Rect rect = this.emptyRect;
    rect.left = left;
    rect.top = top;
    rect.right = left + iconWidth;
    rect.bottom = top + iconHeight;
  }

  public Point getFirstOffsetAndPosition() {
    View child = null;

    try {
      child = this.getFirstVisibleChild();
    } catch (Throwable ignored) {
    }

    // x is the first child's top minus the layout manager's top padding, and y is its adapter
    // position. The result is (0, 0) when there is no child or the lookup throws.
    return child == null ? new Point(0, 0) : new Point(child.getTop() - this.getLayManager().getPaddingTop(), RecyclerListView.positionOf(child));
  }

  public GridBase getIAdapter() {
    return this.getAdapter() == null ? null : (GridBase)this.getAdapter();
  }

  public LayoutManager getLayManager() {
    return (LayoutManager) this.getLayoutManager();
  }

  /**
   * Content width minus side padding and cutout insets. In dual-page mode the page gap and path
   * panel are removed first and the rest is halved; for example, (2000 − 40 − 200) / 2 = 880. The
   * result is 0 outside an Activity.
   */
  public int getPageGridWidth() {
    if (!(this.getContext() instanceof Activity)) {
      return 0;
    } else {
      Activity activity = (Activity)this.getContext();
      int plusWidth = AppImpl.preferences.showPathPanel() ? ScreenUtil.getPathTextWidth() : 0;
      int outputWidth = ScreenUtil.getActivityContentSize(activity).x - (this.getPaddingLeft() + this.getPaddingRight());
      outputWidth -= Math.abs(sideInset);
      if (MiPager.dualPageMode) {
        outputWidth = (outputWidth - MiPager.pageGap - plusWidth) / 2;
      } else {
        outputWidth -= plusWidth;
      }

      return outputWidth;
    }
  }

  public int getVerticalScrollThumbY() {
    return this.computeVerticalScrollOffset();
  }

  @Override
  public final boolean onInterceptTouchEvent(MotionEvent event) {
    // The position, meta state and button state are recorded before the blocked check, so they
    // stay current even while touches are blocked.
    touchX = (float)((int)event.getX());
    touchY = (float)((int)event.getY());
    metaState = event.getMetaState();
    if (FeatureFlags.supportsButtonState()) {
      buttonState = event.getButtonState();
    }

    if (touchBlocked) {
      return false;
    }
    return super.onInterceptTouchEvent(event);
  }

  @Override
  public final void onLayout(boolean changed, int left, int top, int right, int bottom) {
    // Layout requests made during the layout pass are ignored.
    this.suppressLayout = true;
    super.onLayout(changed, left, top, right, bottom);
    this.suppressLayout = false;
  }

  @Override
  public final boolean onRequestFocusInDescendants(int direction, Rect previouslyFocusedRect) {
    // Reports focus as taken without passing it to any child.
    return true;
  }

  @Override
  public final void onSizeChanged(int newWidth, int newHeight, int oldWidth, int oldHeight) {
    super.onSizeChanged(newWidth, newHeight, oldWidth, oldHeight);
    this.getEmptyRect();
    // The rectangle was just recomputed above, so this second call repeats the same work when the
    // height is positive.
    if (this.getHeight() > 0) {
      this.getEmptyRect();
    }

    this.invalidate();
  }

  @Override
  public final boolean onTouchEvent(MotionEvent event) {
    touchX = (float)((int)event.getX());
    touchY = (float)((int)event.getY());
    metaState = event.getMetaState();
    if (FeatureFlags.supportsButtonState()) {
      buttonState = event.getButtonState();
    }

    if (touchBlocked) {
      return true;
    }
    return super.onTouchEvent(event);
  }

  @Override
  public final void requestLayout() {
    if (!this.suppressLayout) {
      super.requestLayout();
    }

  }

  @Override
  public void setAdapter(BaseGridAdapter newAdapter) {
    // The adapter gets zoomCallback as its refresher, which runs once before the list takes the
    // adapter.
    if (newAdapter != null) {
      ((GridBase)newAdapter).refresher = zoomCallback;
      if (((GridBase)newAdapter).refresher != null) {
        ((GridBase)newAdapter).getItemCount();
        ((GridBase)newAdapter).refresher.refresh();
      }
    }

    super.setAdapter(newAdapter);
  }

  @Override
  public final void setPadding(int left, int top, int right, int bottom) {
    GridBase adapter = getIAdapter();
    int padding = 0;
    // Compact padding replaces only the left and right values; top and bottom pass through. With
    // no adapter yet, as in the constructor, nothing is replaced.
    if (adapter != null && useCompactPadding() && adapter.getViewLayout().isGridMode() && adapter.isStorage) {
      padding = compactColumnPad;
    }

    if (padding > 0) {
      right = padding;
      left = padding;
    }

    super.setPadding(left, top, right, bottom);
  }

  public final void handleItemAdded(int dy) {
    applyScrollOffset(dy);
  }

  public final void refreshScrollState() {
    settleBars();
  }

  public void setScrollDirectionChanged(ScrollDirectionListener listener) {
    directionListener = listener;
  }

  public void setZooming(boolean zooming) {
    // Requires an adapter. The task queue is paused while zooming, and leaving zoom redraws the
    // visible items.
    boolean oldIsZooming = this.isZooming();
    TaskQueue.getInstance().paused.set(zooming);
    this.getIAdapter().zooming = zooming;
    if (oldIsZooming && !zooming) {
      this.refreshVisibleItems(false);
    }
  }

  static {
    // Side padding for compact grids, only when half the screen leaves room for it.
    int columnPad = ScreenUtil.getSmallestScreenSize().x / 16;
    // For example, a smallest width of 1080 gives a pad of 67 and a half width of 540. The pad is
    // kept unless 134 + padding10 + gridMargin reaches 540.
    float screenHalfWidth = (float)ScreenUtil.getSmallestScreenSize().x / 2.0F;
    int margin = ScreenUtil.gridMargin;
    compactColumnPad = screenHalfWidth <= (float)(columnPad * 2 + ScreenUtil.padding10 + margin) ? 0 : columnPad;
    // Unit 2 is TypedValue.COMPLEX_UNIT_SP, so these sizes follow the user's font scale.
    minFontSize = (int)TypedValue.applyDimension(2, 10.0F, ScreenUtil.getDisplayMetrics());
    maxFontSize = (int)TypedValue.applyDimension(2, 46.0F, ScreenUtil.getDisplayMetrics());
  }
}
