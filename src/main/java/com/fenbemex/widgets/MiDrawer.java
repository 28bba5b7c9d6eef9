/*
 * Implements a left-side drawer that either slides over a main page or, when the preference pins
 * it, sits beside the page as a fixed column. The drawer's position is a horizontal offset from
 * -drawerWidth (closed) to 0 (open). setDrawerPosition moves the drawer child and derives
 * drawerOffset, which drawChild uses to dim the main page. onInterceptTouchEvent decides whether a
 * gesture starts at the left edge or on the drawer; onTouchEvent then drags the position and, on
 * release, picks open or closed. animateDrawer starts the Scroller, and computeScroll steps it
 * each frame until it settles and notifies the listener. onFinishInflate must run before the other
 * methods, since it finds drawerLeft, barContainer and mainPage.
 */
package com.fenbemex.widgets;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.animation.Interpolator;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.Scroller;

import com.fenbemex.AppImpl;
import com.fenbemex.activities.BrowseActivity;

import java.lang.reflect.Method;
import java.util.Collections;
import java.util.List;

import libs.ExtendedListView;
import libs.SlideScroller;
import libs.BookmarksDrawer;
import libs.AnimIds;
import libs.ResHelper;
import libs.MethodCache;
import libs.FeatureFlags;
import libs.ScreenUtil;
import libs.DrawableIds;
import libs.ResourceIds2;
import libs.SkinManager;
import libs.ViewUtils;
import libs.DrawerListener;
import libs.StringUtils2;
import libs.ScrollState;
import libs.SwipeMenuLayout;
import libs.AppLog;
import libs.DrawerListenerImpl;

public class MiDrawer extends FrameLayout
{
    /**
     * Static mirror of whether the drawer column is visible; it is set from the inflated
     * visibility and updated by the pinned path of animateDrawer only when visibility actually
     * changes.
     */
    public static boolean		drawerVisible;
    /**
     * Flag 1 is Paint.ANTI_ALIAS_FLAG; this paint is shared by the title text in dispatchDraw and
     * the dim rectangle in drawChild, and each sets its own color first.
     */
    public final Paint			paint = new Paint(1);
    public final Rect			gestureExclusionRect = new Rect();
    /**
     * The singleton list wraps this same Rect instance, so onLayout edits the rect in place and
     * passes the list without rebuilding it.
     */
    public final List<Rect>		exclusionRects = Collections.singletonList(gestureExclusionRect);
    public final PointF			textPosition = new PointF();
    public final int			drawerWidth = ScreenUtil.getDrawerWidth();
    public final int			minFlingVelocity, touchSlop;
    public final Scroller		scroller;
    public LinearLayout			drawerLeft;
    /**
     * drawerPosition is the drawer's left edge in pixels, from -drawerWidth when closed to 0 when
     * open; drawerOffset is the visible fraction from 0 to 1; lastX and downX are set to -1 after
     * a tap.
     */
    public float				drawerPosition, drawerOffset, lastX, downX, downY, edgeSize;
    /**
     * topLimit stays -1 until updateLayoutParams computes the vertical band where an edge swipe
     * may start; bottomLimit is the height excluded from that band at the bottom.
     */
    public int					topLimit = -1, bottomLimit;
    public int					textColor;
    public VelocityTracker		velocityTracker;
    public Drawable				overlayDrawable;
    /**
     * touchStarted means the down event landed where a drag may begin; isMoving means a drag or
     * slide is in progress; touchIgnored leaves the rest of a gesture to the children.
     */
    public boolean				touchIgnored, touchStarted, isMoving;
    public DrawerListener		drawerListener;
    /**
     * drawerOpen is the current state; targetOpen is where the running slide ends, and
     * computeScroll copies it into drawerOpen when the slide finishes.
     */
    public boolean				drawerOpen, targetOpen;
    public String				titleText;
    public ViewGroup			barContainer;
    /**
     * System window bottom inset recorded by fitSystemWindows and subtracted from the measured
     * height in onMeasure.
     */
    public int					bottomInset;
    public ViewGroup			mainPage;
    public MiPager				pager;

    public MiDrawer(final Context context)
    {
        this(context, null);
    }

    public MiDrawer(final Context context, final AttributeSet attrs)
    {
        super(context, attrs);
        // The interpolator loaded from the skin shapes every open and close slide started by
        // animateDrawer.
        scroller = new Scroller(getContext(), (Interpolator) SkinManager.loadAnimation(AnimIds.drawer_interpolator, false));
        final ViewConfiguration viewconfiguration = ViewConfiguration.get(getContext());
        minFlingVelocity = viewconfiguration.getScaledMinimumFlingVelocity();
        touchSlop = viewconfiguration.getScaledTouchSlop();
        setAlwaysDrawnWithCacheEnabled(false);
        // With manual inset handling the view does not apply insets itself; fitSystemWindows only
        // records the bottom inset for onMeasure.
        if (FeatureFlags.handlesInsetsManually())
        {
            setFitsSystemWindows(false);
        }
    }

    private int getLeftMargin()
    {
        // Pinned and not GONE means the main page is pushed right by the full drawer width;
        // otherwise the page starts at the left edge.
        return AppImpl.preferences.isDrawerPinned() && drawerLeft.getVisibility() != View.GONE ? drawerWidth : 0;
    }

    private void setDrawerViewOffset(final float value)
    {
        if (drawerOffset != value)
        {
            drawerOffset = value;
        }
    }

    private void setScrollLeft(final float value)
    {
        setDrawerPosition(value, false);
    }

    /**
     * True only while the drawer is closed and is neither being dragged nor sliding.
     */
    public final boolean canDrag()
    {
        return !drawerOpen && !isMoving;
    }

    public final void updateLayoutParams()
    {
        // -2 and -1 are WRAP_CONTENT and MATCH_PARENT: a pinned drawer takes its content width,
        // while a sliding one fills the width; the height always fills.
        drawerLeft.setLayoutParams(new android.widget.FrameLayout.LayoutParams(AppImpl.preferences.isDrawerPinned() ? -2 : -1, -1));
        edgeSize = 2 * ScreenUtil.padding10;
        final int barHeight = ScreenUtil.toolBarHeight;
        final int mainTop = mainPage.getTop();
        final int topBar;
        if (AppImpl.preferences.isBarAtBottom())
        {
            topBar = 0;
        } else
        {
            topBar = barHeight;
        }
        // Edge swipes must start below the top bars: the mainPage top, plus the toolbar when it
        // sits at the top, plus the system bars height.
        topLimit = mainTop + topBar + ScreenUtil.getBarsHeight(true);
        int bottomBar;
        if (AppImpl.preferences.isBarAtBottom())
        {
            bottomBar = barHeight;
        } else
        {
            bottomBar = 0;
        }
        // With the bar at the bottom, bottomLimit is two toolbar heights; with the bar at the top,
        // it is one.
        bottomLimit = bottomBar + ScreenUtil.toolBarHeight;
    }

    public final void setDrawerPosition(final float value, final boolean force)
    {
        // The value is stored before the comparison, so drawerPosition holds the requested value
        // even when the child already sits there.
        drawerPosition = value;
        if (force || drawerLeft.getLeft() != value)
        {
            // offsetLeftAndRight moves by a delta, so subtracting the current left places the
            // child exactly at drawerPosition.
            drawerLeft.offsetLeftAndRight((int) drawerPosition - drawerLeft.getLeft());
            // Maps the position to a fraction from 0 to 1: with drawerWidth 300, -300 gives 0,
            // -150 gives 0.5 and 0 gives 1.
            final float fl = (float) (drawerPosition + (float) drawerWidth) / (float) drawerWidth;
            setDrawerViewOffset(fl);
            int visibility;
            // 0 is VISIBLE and 4 is INVISIBLE: a fully closed drawer is hidden but still keeps its
            // layout.
            if (fl != 0.0F)
            {
                visibility = 0;
            } else
            {
                visibility = 4;
            }
            if (drawerLeft.getVisibility() != visibility)
            {
                drawerLeft.setVisibility(visibility);
            }
        }
        // A redraw is scheduled in every case, which also keeps computeScroll running frame by
        // frame during a slide.
        if (FeatureFlags.hasPostInvalidateOnAnimation())
        {
            postInvalidateOnAnimation();
            return;
        } else
        {
            postInvalidate();
            return;
        }
    }

    /** Same as {@link #animateDrawer(boolean, boolean)}. */
    public final void close(final boolean animate, final boolean open) { animateDrawer(animate, open); }

    /** Same as {@link #animateDrawer(boolean, boolean)}. */
    public final void closeDrawer(final boolean animate, final boolean open) { animateDrawer(animate, open); }

    public final void animateDrawer(final boolean animate, final boolean open)
    {
        // Requests are ignored while the pager is dragging.
        if (pager == null || !pager.isDragging())
        {
            if (AppImpl.preferences.isDrawerPinned())
            {
                // 0 is VISIBLE and 8 is GONE: a pinned drawer is toggled at once without sliding,
                // and updateMainPage moves the page margin to match.
                int visibility = 0;
                if (!open)
                {
                    visibility = 8;
                }
                if (drawerLeft.getVisibility() != visibility)
                {
                    drawerLeft.setVisibility(visibility);
                    MiDrawer.drawerVisible = open;
                }
                if (open)
                {
                    if (drawerListener != null)
                    {
                        ((DrawerListenerImpl) drawerListener).onDrawerOpened();
                    }
                } else
                if (drawerListener != null)
                {
                    ((DrawerListenerImpl) drawerListener).onDrawerClosed();
                }
                updateMainPage();
                return;
            }
            // Stops any running slide so that a new one starts from the current position.
            if (!scroller.isFinished())
            {
                scroller.forceFinished(true);
            }
            targetOpen = open;
            touchStarted = false;
            // If a slide is already running, only targetOpen changes; because the scroller was
            // just forced to finish, the next computeScroll snaps straight to the new target.
            if (!isMoving)
            {
                isMoving = true;
                if (drawerListener != null)
                {
                    // Before a slide begins, the listener's drawer is marked unsettled, any open
                    // swipe menu in its list is closed, the browser is forced to update and the
                    // controller is flagged as locked by the drawer.
                    final BookmarksDrawer drawer = ((DrawerListenerImpl) drawerListener).drawer;
                    drawer.settled = false;
                    final BrowseActivity browseActivity = drawer.activity;
                    if (!AppImpl.preferences.isDrawerPinned())
                    {
                        final ExtendedListView listView = drawer.listView;
                        if (listView != null)
                        {
                            final SwipeMenuLayout swipeMenu = listView.touchView;
                            if (swipeMenu != null && swipeMenu.isOpen())
                            {
                                // Stop a running swipe animation at its final position
                                if (swipeMenu.rightScroller.isScrolling())
                                {
                                    final SlideScroller slideScroller = swipeMenu.rightScroller;
                                    final ScrollState scrollerX = slideScroller.scrollerX;
                                    scrollerX.currentPosition = scrollerX.finalPosition;
                                    scrollerX.finished = true;
                                    final ScrollState scrollerY = slideScroller.scrollerY;
                                    scrollerY.currentPosition = scrollerY.finalPosition;
                                    scrollerY.finished = true;
                                }
                                // A menu still marked open is reset and its content moved back to
                                // offset 0.
                                if (swipeMenu.opened)
                                {
                                    swipeMenu.opened = false;
                                    swipeMenu.moveContent(0);
                                }
                            }
                        }
                        browseActivity.getBrowser().forceUpdate = true;
                        browseActivity.controller.lockedByDrawer = true;
                    }
                }
                int duration = 0;
                // The duration is 150 ms only when animation is requested, animations are enabled
                // in preferences and the drawer is not already at its target; otherwise it is 0.
                if (animate && AppImpl.preferences.animationsEnabled() && (targetOpen && drawerPosition < 0.0F || !targetOpen && drawerPosition > -drawerWidth))
                {
                    duration = 150;
                }
                if (duration < 100)
                {
                    duration = 0;
                }
                final int startX = (int) drawerPosition;
                // The distance reaches the target edge: with drawerWidth 300 and startX -100,
                // opening moves +100 to 0 and closing moves -200 to -300.
                int distance = -drawerWidth - startX;
                if (targetOpen)
                {
                    distance = -startX;
                }
                if (duration == 0)
                {
                    // A zero-length scroll leaves the scroller at startX; computeScroll then snaps
                    // the drawer to its target once the scroller reports finished.
                    distance = 0;
                }
                scroller.startScroll(startX, 0, distance, 0, duration);
                if (FeatureFlags.hasPostInvalidateOnAnimation())
                {
                    postInvalidateOnAnimation();
                    return;
                } else
                {
                    postInvalidate();
                    return;
                }
            }
        }
    }

    @Override
    public final void dispatchDraw(final Canvas canvas)
    {
        try
        {
            // Exceptions thrown while drawing children are logged, not rethrown, so the overlay
            // below is still attempted.
            super.dispatchDraw(canvas);
        } catch (final Throwable ex)
        {
            AppLog.error("DRAWER", StringUtils2.throwableToString(ex));
        }
        try
        {
            // The overlay and the title are drawn over all children only when a pager is attached
            // and a title exists.
            if (pager != null && !StringUtils2.isEmpty(titleText))
            {
                final Drawable overlay = overlayDrawable;
                // A BitmapDrawable is skipped when its bitmap is null or recycled; any other
                // drawable is drawn as it is.
                if (overlay != null && (!(overlay instanceof BitmapDrawable) || ((BitmapDrawable) overlay).getBitmap() != null && !((BitmapDrawable) overlayDrawable).getBitmap().isRecycled()))
                {
                    overlayDrawable.draw(canvas);
                    paint.setColor(textColor);
                    final String text = titleText;
                    final PointF position = textPosition;
                    canvas.drawText(text, position.x, position.y, paint);
                }
            }
        } catch (final Throwable th2)
        {
            AppLog.errorWithLabel("DRAWER", "T", StringUtils2.throwableToString(th2));
        }
    }

    @Override
    public final boolean drawChild(final Canvas canvas, final View child, final long drawingTime)
    {
        boolean result;
        try
        {
            final int width = getWidth();
            final boolean isMainPage = child == mainPage;
            // Only the main page is clipped, to this view's bounds; the canvas is restored before
            // the dim and shadow are drawn, so those are not affected by the clip.
            final int saveCount = canvas.save();
            if (isMainPage)
            {
                canvas.clipRect(0, 0, width, getHeight());
            }
            result = super.drawChild(canvas, child, drawingTime);
            canvas.restoreToCount(saveCount);
            // Dimming applies only in sliding mode and only right after mainPage is drawn. The
            // alpha is drawerOffset times 153 in the top byte, with black RGB: 153 when fully
            // open, 76 at offset 0.5.
            if (!AppImpl.preferences.isDrawerPinned() && drawerOffset > 0.0F && isMainPage)
            {
                // Dim the main page while the drawer slides over it
                paint.setColor((int) (drawerOffset * 153.0F) << 24);
                canvas.drawRect(0.0F, 0.0F, width, getHeight(), paint);
            }
            // In pinned mode, with a visible drawer and intent mode on, a right shadow runs along
            // barContainer's right edge at full height and at the drawable's minimum width; the
            // drawable is loaded once and cached in SkinManager.shadowRight.
            if (AppImpl.preferences.isDrawerPinned() && drawerLeft.getVisibility() == 0 && SkinManager.hasIntentMode)
            {
                final int right = barContainer.getRight();
                Drawable drawable;
                if ((drawable = SkinManager.shadowRight) == null)
                {
                    drawable = (SkinManager.shadowRight = SkinManager.getDrawable(DrawableIds.bar_shadow_right, true, false));
                }
                drawable.setBounds(right, 0, drawable.getMinimumWidth() + right, getHeight());
                if ((drawable = SkinManager.shadowRight) == null)
                {
                    drawable = (SkinManager.shadowRight = SkinManager.getDrawable(DrawableIds.bar_shadow_right, true, false));
                }
                drawable.draw(canvas);
            }
        } catch (final Throwable th2)
        {
            AppLog.error("DRAWER", StringUtils2.throwableToString(th2));
            // On any drawing failure the error is logged and false is returned in place of the
            // super result.
            return false;
        }
        return result;
    }

    public final void addBarToDrawer()
    {
        // Removing first lets this call repeat safely: the bar is re-added at the end when the bar
        // is at the bottom, or at index 0 otherwise, sized drawerWidth by the toolbar height.
        drawerLeft.removeView(barContainer);
        drawerLeft.addView(barContainer, AppImpl.preferences.isBarAtBottom() ? drawerLeft.getChildCount() : 0, new ViewGroup.LayoutParams(drawerWidth, ScreenUtil.toolBarHeight));
        ViewUtils.setBackground(barContainer, SkinManager.getDrawable(DrawableIds.bar_main, true, false));
        // 1 and 0 are View.LAYOUT_DIRECTION_RTL and LAYOUT_DIRECTION_LTR, chosen from the app's
        // text direction.
        final int direction = ResHelper.isRtl() ? 1 : 0;
        final Method layoutMethod = MethodCache.layoutDirectionMethod;
        barContainer.setLayoutDirection(direction);
    }

    public final void updateMainPage()
    {
        if (mainPage == null)
        {
            return;
        }
        // Pinned and visible gives a margin of drawerWidth and a drawer position of 0, so the
        // drawer sits beside the page; otherwise the margin is 0 and the position -drawerWidth.
        // force makes the offset and visibility apply even when the child already has that left.
        final int leftMargin = getLeftMargin();
        ((FrameLayout.LayoutParams) mainPage.getLayoutParams()).leftMargin = leftMargin;
        setDrawerPosition(leftMargin - drawerWidth, true);
        // The margin is changed in place on the existing params, so a layout request is needed to
        // move the page.
        mainPage.requestLayout();
        mainPage.invalidate();
        invalidate();
    }

    @Override
    public final boolean fitSystemWindows(final Rect rect)
    {
        // Only the bottom inset is kept; super still receives and handles the whole rect.
        if (FeatureFlags.handlesInsetsManually())
        {
            bottomInset = rect.bottom;
        }
        return super.fitSystemWindows(rect);
    }

    @Override
    public final void onConfigurationChanged(final Configuration configuration)
    {
        // The bars may change height or side on a configuration change, so the edge-swipe band is
        // recomputed.
        updateLayoutParams();
    }

    @Override
    public final void onFinishInflate()
    {
        super.onFinishInflate();
        drawerLeft = ((LinearLayout) findViewById(ResourceIds2.drawer_left));
        // The static visibility starts from the inflated layout; these lookups must succeed before
        // other methods use the views.
        drawerVisible = drawerLeft.getVisibility() == 0;
        barContainer = ((ViewGroup) drawerLeft.findViewById(ResourceIds2.drawer_bar));
        mainPage = ((ViewGroup) findViewById(ResourceIds2.main_page));
        // Needs mainPage, which is why it runs after the lookups.
        updateLayoutParams();
    }

    @Override
    public final boolean onInterceptTouchEvent(final MotionEvent motionEvent)
    {
        // A pinned drawer or an active pager drag disables all drawer gestures, and events then go
        // to the children.
        if ((pager == null || !pager.isDragging()) && !AppImpl.preferences.isDrawerPinned())
        {
            lastX = motionEvent.getX();
            switch (motionEvent.getAction())
            {
                case MotionEvent.ACTION_DOWN:
                    downX = lastX;
                    downY = motionEvent.getY();
                    touchIgnored = false;
                    // A closed drawer is grabbed at the left edge, outside the bars
                    final boolean fromEdge = motionEvent.getY() > (drawerOpen ? 0 : topLimit)
                            && motionEvent.getY() < getHeight() - (drawerOpen ? 0 : bottomLimit)
                            && lastX < edgeSize && !drawerOpen;
                    // A down event starts tracking when it comes from the edge band, lands on the
                    // drawer's visible part (x at most drawerPosition + drawerWidth), or falls
                    // beyond drawerWidth outside an open, resting drawer; anything else is left to
                    // the children.
                    if (!fromEdge && (isMoving || !(lastX > drawerWidth) || !drawerOpen) && !(lastX <= drawerPosition + drawerWidth))
                    {
                        return false;
                    }
                    if (!scroller.isFinished())
                    {
                        scroller.forceFinished(true);
                    }
                    // DOWN is never intercepted, so the children still receive it; only a later
                    // MOVE or UP can be taken.
                    touchStarted = true;
                    return false;

                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    touchIgnored = false;
                    // A tap with no drag resets the tracking values to -1. If it started outside
                    // an open drawer, the drawer closes and the event is consumed: with
                    // drawerWidth 300 open at 0, a down at x 500 closes it.
                    if (!isMoving)
                    {
                        touchStarted = false;
                        final float startX = downX;
                        lastX = -1.0F;
                        downX = -1.0F;
                        if (drawerOpen && startX > drawerPosition + drawerWidth)
                        {
                            animateDrawer(true, false);
                            return true;
                        }
                    }
                    return false;

                case MotionEvent.ACTION_MOVE:
                    if (touchStarted && !touchIgnored)
                    {
                        // On an open drawer, a rightward move past the edge band and the touch
                        // slop cannot open it further, so the rest of the gesture is left to the
                        // children.
                        if (!isMoving && drawerOpen)
                        {
                            if (lastX > downX && lastX > edgeSize && Math.hypot(downX - lastX, 0.0) > touchSlop)
                            {
                                touchIgnored = true;
                                return false;
                            }
                        }
                        // Intercepts only a mostly horizontal move beyond the touch slop: dx 20
                        // with dy 15 passes, since 20 > 16.5, while dy 20 does not. Math.hypot
                        // with 0 is just the absolute value.
                        if (!AppImpl.preferences.isDrawerPinned() && Math.abs(motionEvent.getX() - downX) > Math.abs(motionEvent.getY() - downY) * 1.1F
                                && Math.hypot(lastX - downX, 0.0) > touchSlop)
                        {
                            return true;
                        }
                    }
                    return false;

                default:
                    return false;
            }
        }
        return false;
    }

    @Override
    public final void onLayout(final boolean changed, final int left, final int top, final int right, final int bottom)
    {
        super.onLayout(changed, left, top, right, bottom);
        if (FeatureFlags.hasGestureExclusion() && changed)
        {
            final int inset = (bottom - top) * 35 / 100;
            gestureExclusionRect.left = left;
            gestureExclusionRect.top = top + inset;
            gestureExclusionRect.right = ScreenUtil.padding10 * 10;
            gestureExclusionRect.bottom = bottom - inset;
            setSystemGestureExclusionRects(exclusionRects);
        }
    }

    @Override
    public final void onMeasure(final int widthMeasureSpec, final int heightMeasureSpec)
    {
        int hms;
        if (FeatureFlags.handlesInsetsManually())
        {
            hms = MeasureSpec.makeMeasureSpec(MeasureSpec.getSize(heightMeasureSpec) - bottomInset, MeasureSpec.getMode(heightMeasureSpec));
        } else
        {
            hms = heightMeasureSpec;
        }
        super.onMeasure(widthMeasureSpec, hms);
    }

    @Override
    public final boolean onTouchEvent(final MotionEvent motionEvent)
    {
        if ((pager == null || !pager.isDragging()) && !AppImpl.preferences.isDrawerPinned())
        {
            // dx is measured from the previous event, so each MOVE adds only the new displacement.
            final float dx = motionEvent.getX() - lastX;
            lastX = motionEvent.getX();
            VelocityTracker velocityTracker1;
            // The tracker is created on the first touch and reused for later gestures.
            if ((velocityTracker1 = velocityTracker) == null)
            {
                velocityTracker1 = (velocityTracker = VelocityTracker.obtain());
            }
            velocityTracker1.addMovement(motionEvent);
            switch (motionEvent.getAction())
            {
                case MotionEvent.ACTION_DOWN:
                    return false;

                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    touchStarted = false;
                    isMoving = false;
                    touchIgnored = false;
                    velocityTracker1 = velocityTracker;
                    // Units of 1000 give pixels per second, which are compared with the system
                    // minimum fling velocity.
                    velocityTracker1.computeCurrentVelocity(1000);
                    boolean isOpen;
                    // A fast fling decides by direction, and rightward opens; otherwise the drawer
                    // opens if more than half of it shows: with width 300, position -100 leaves
                    // 200 > 150 visible, so it opens.
                    if (Math.abs(velocityTracker1.getXVelocity()) > minFlingVelocity)
                    {
                        if (velocityTracker1.getXVelocity() > 0.0F)
                        {
                            isOpen = true;
                        } else
                        {
                            isOpen = false;
                        }
                    } else
                    if (drawerPosition + (float) drawerWidth > (float) drawerWidth / 2.0F)
                    {
                        isOpen = true;
                    } else
                    {
                        isOpen = false;
                    }
                    drawerOpen = isOpen;
                    if (!AppImpl.preferences.isDrawerPinned())
                    {
                        // isMoving was cleared above, which lets animateDrawer start the settling
                        // slide.
                        animateDrawer(true, isOpen);
                    }
                    return true;

                case MotionEvent.ACTION_MOVE:
                    if (touchStarted && !isMoving)
                    {
                        isMoving = true;
                        touchIgnored = false;
                    }
                    // Drags are clamped to the range from -drawerWidth to 0: with position -20 and
                    // dx 50, the drawer stops at 0 and counts as open. At a bound already reached,
                    // the event is not consumed.
                    if (drawerPosition + dx > 0.0F)
                    {
                        if (drawerPosition == 0.0F)
                        {
                            return false;
                        }
                        drawerOpen = true;
                        setScrollLeft(0.0F);
                        return true;
                    }
                    if (drawerPosition + dx < -drawerWidth)
                    {
                        if (drawerPosition == (float) (-drawerWidth))
                        {
                            return false;
                        }
                        drawerOpen = false;
                        setScrollLeft(-drawerWidth);
                        return true;
                    }
                    setScrollLeft(dx + drawerPosition);
                    return true;

                default:
                    return false;
            }
        }
        // When drawer gestures are disabled, the event is still reported as handled.
        return true;
    }

    @Override
    public final void computeScroll()
    {
        // Runs only for a slide started by animateDrawer, not while a finger is down.
        if (isMoving && !touchStarted)
        {
            Scroller scroller = this.scroller;
            // isMoving becomes false on the first frame the scroller reports finished; each step's
            // setScrollLeft posts another invalidate, which calls this method again.
            if (isMoving = scroller.computeScrollOffset())
            {
                setScrollLeft(scroller.getCurrX());
                return;
            }
            // Settling snaps exactly to 0 or -drawerWidth and copies targetOpen into drawerOpen.
            setScrollLeft((drawerOpen = targetOpen) ? 0.0F : -drawerWidth);
            if (targetOpen)
            {
                // 32 is AccessibilityEvent.TYPE_WINDOW_STATE_CHANGED, sent from the drawer when it
                // opens and from this view when it closes; the listener is then told the final
                // state.
                drawerLeft.sendAccessibilityEvent(32);
                if (drawerListener != null)
                {
                    ((DrawerListenerImpl) drawerListener).onDrawerOpened();
                    return;
                }
            } else
            {
                sendAccessibilityEvent(32);
                if (drawerListener != null)
                {
                    ((DrawerListenerImpl) drawerListener).onDrawerClosed();
                    return;
                }
            }
        }
    }


    public void setBarHeight(int height) {
        // Does nothing before the bar container is found or while it has no layout params;
        // otherwise writes the new height into its existing params.
        if (barContainer != null && barContainer.getLayoutParams() != null) {
            barContainer.getLayoutParams().height = height;
        }
    }

    public void setDrawerListener(DrawerListener listener) {
        // animateDrawer and computeScroll cast this listener to DrawerListenerImpl, so it must be
        // that class.
        drawerListener = listener;
    }

    public void setPager(MiPager pager) {
        // While this pager reports dragging, animateDrawer and both touch handlers leave the
        // drawer alone.
        this.pager = pager;
    }
}
