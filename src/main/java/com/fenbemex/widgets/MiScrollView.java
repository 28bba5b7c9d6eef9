/*
 * Vertical scroll container that holds a single child, which may be wrapped in a
 * MiHorizontalScrollView so the content can also scroll sideways. Every addView overload funnels
 * into one method that replaces the current child and decides whether to wrap it. Scroll changes
 * go to the scroll listener and to a ScrollCallback that holds the thumb state. draw paints an
 * optional edge shadow and that callback's thumbs, and the touch methods hand presses on the
 * thumbs to it.
 */
package com.fenbemex.widgets;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Canvas;
import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;

import com.fenbemex.AppImpl;

import libs.ColorResolver;
import libs.CompatUtils;
import libs.DrawableIds;
import libs.EditorScrollSync;
import libs.FeatureFlags;
import libs.ListenerDispatcher;
import libs.MethodCache;
import libs.ScrollChangeListener;
import libs.ScrollCallback;
import libs.ScrollPositionListener;
import libs.StringUtils2;

/**
 * The Class MiScrollView.
 */
public class MiScrollView extends ScrollView {
    /**
     * Zero, used as the default child index, the fading edge length, the view mode and the x
     * values passed to the scroll listener.
     */
    public final static int DEFAULT_VALUE = 0;

    /**
     * Non-null only while the current child was added with width -3 and therefore sits inside this
     * wrapper.
     */
    public MiHorizontalScrollView horizontalView;

    public boolean drawShadow;

    public View editorView;

    public ScrollChangeListener scrollListener;

    public ScrollPositionListener positionListener;

    public final ScrollCallback fastScroller;

    public MiScrollView(Context context) {
        this(context, null);
    }

    public MiScrollView(Context context, AttributeSet attrs) {
        super(context, attrs, 0);
        // Fading edges and the platform vertical scroll bar are turned off. Thumbs come from
        // fastScroller, starting with the list thumb drawable and no horizontal thumb.
        setFadingEdgeLength(DEFAULT_VALUE);
        setVerticalScrollBarEnabled(false);
        fastScroller = new ScrollCallback(this);
        fastScroller.setThumbs(ColorResolver.getDrawable(DrawableIds.scroll_thumb_list, false, false), null);

        MethodCache.setViewMode(this, DEFAULT_VALUE);
        StringUtils2.applyTint(this, ColorResolver.getColorValue("TINT_PROGRESS_BAR", "#000000"));

        if (FeatureFlags.needsCompat())
            CompatUtils.applyTo(this);
    }

    @Override
    public final void addView(final View child) {
        addView(child, DEFAULT_VALUE);
    }

    @Override
    public final void addView(View child, int index) {
        addView(child, index, new ViewGroup.LayoutParams(-1, -1));
    }

    @Override
    public final void addView(View child, int index, final ViewGroup.LayoutParams params) {
        // Clearing both this view and the wrapper first keeps at most one child. It also leaves a
        // reused wrapper empty before the new child goes in.
        if (getChildCount() > 0)
            removeAllViews();

        if (horizontalView != null && horizontalView.getChildCount() > 0)
            horizontalView.removeAllViews();

        // -3 asks for the child to be wrapped in a horizontal scroll view
        if (params.width == -3) {
            // The caller's params object is changed in place, so the wrapped child measures to its
            // content width.
            params.width = ViewGroup.LayoutParams.WRAP_CONTENT;

            // The wrapper is created when missing and reused while children stay wrapped.
            if (horizontalView == null)
                (horizontalView = new MiHorizontalScrollView(getContext())).setPadding(0, 0, 0, 0);

            horizontalView.addView(child, index, params);
            horizontalView.setOnScrollChanged(new ListenerDispatcher(this, (byte) 27));

            if (fastScroller != null)
                fastScroller.horizontalScrollView = horizontalView;

            super.addView(horizontalView, 0, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
        } else {
            // An unwrapped child drops the wrapper, so the fast scroller no longer tracks a
            // horizontal view.
            if (fastScroller != null)
                fastScroller.horizontalScrollView = null;

            horizontalView = null;

            super.addView(child, index, params);
        }
    }

    @Override
    public final void addView(View child, ViewGroup.LayoutParams params) {
        addView(child, DEFAULT_VALUE, params);
    }

    @Override
    public final void draw(Canvas canvas) {
        super.draw(canvas);

        // The shadow is drawn after the content and offset by the scroll position, so it stays
        // fixed at the visible top or bottom edge. It needs API level 9 or later, a background dim
        // of at least 100, and drawShadow set.
        if (FeatureFlags.getSdkInt() >= Build.VERSION_CODES.GINGERBREAD && ColorResolver.backgroundDim >= 100 && drawShadow) {
            int x = getScrollX();
            int y = getScrollY();

            if (AppImpl.preferences.isShadowAtBottom()) {
                ColorResolver.getBottomShadow().setBounds(x, y + getHeight() - ColorResolver.getBottomShadow().getMinimumHeight(), x + getWidth(),
                        y + getHeight());
                ColorResolver.getBottomShadow().draw(canvas);
            } else {
                ColorResolver.getTopShadow().setBounds(x, y, x + getWidth(), y + ColorResolver.getTopShadow().getMinimumHeight());
                ColorResolver.getTopShadow().draw(canvas);
            }
        }

        if (fastScroller != null) {
            final View listView = fastScroller.view;

            if (fastScroller.state != 0) {
                // range is the x of the right edge inside the padding and max is the y of the
                // bottom edge inside the padding, both within the fast scroller's view.
                int range = listView.getWidth() - listView.getPaddingRight();
                int max = listView.getHeight() - listView.getPaddingBottom();

                final int alpha;
                // state 5: the thumbs are fading out
                if (fastScroller.state == 5) {
                    alpha = fastScroller.fader.getAlpha();
                    // While fading, the thumb alpha becomes twice the fader's alpha once that
                    // drops below 100, so a fader alpha of 60 gives 120. Above that, the thumbs
                    // keep their earlier alpha.
                    if (alpha < 100) {
                        fastScroller.thumb.setAlpha(2 * alpha);
                        if (fastScroller.horizontalThumb != null)
                            fastScroller.horizontalThumb.setAlpha(2 * alpha);
                    }

                } else {
                    alpha = -1;
                    fastScroller.thumb.setAlpha(200);
                    if (fastScroller.horizontalThumb != null)
                        fastScroller.horizontalThumb.setAlpha(200);
                }

                if (fastScroller.thumbVisible) {
                    // The vertical thumb sits against the right edge and is offset by the view's
                    // scroll y, so thumbY is measured from the visible top.
                    fastScroller.thumb.setBounds(range - fastScroller.thumbSize.x, listView.getScrollY() + fastScroller.thumbY, range,
                            listView.getScrollY() + fastScroller.thumbY + fastScroller.thumbSize.y);
                    fastScroller.thumb.draw(canvas);
                }

                if (fastScroller.horizontalThumb != null && fastScroller.horizontalThumbVisible) {
                    Point size = fastScroller.horizontalThumbSize;
                    fastScroller.horizontalThumb.setBounds(fastScroller.horizontalThumbX, listView.getScrollY() + max - size.y,
                            size.x + fastScroller.horizontalThumbX, listView.getScrollY() + max);
                    fastScroller.horizontalThumb.draw(canvas);
                }

                if (fastScroller.state == 5) {
                    // Once the fade reaches alpha 0 the thumbs are hidden (state 0). Until then,
                    // invalidateThumbs is called with the same edges on each draw.
                    if (alpha == 0)
                        fastScroller.setState(0);
                    else
                        fastScroller.invalidateThumbs(range, max);

                }

            }
        }

    }

    public int getHScrollX() {
        return horizontalView != null ? horizontalView.getScrollX() : getScrollX();
    }

    @Override
    public final void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (fastScroller != null) {
            // Cached sizes are reset to -1 so the fast scroller measures again after the change.
            fastScroller.cachedHeight = -1;
            fastScroller.cachedWidth = -1;
        }
    }

    @Override
    public final boolean onInterceptTouchEvent(MotionEvent ev) {
        // A down press on a shown thumb is claimed here, so the rest of the gesture reaches
        // onTouchEvent and handleTouch instead of the child. A synthetic cancel at 0,0 is first
        // fed to handleTouch. Then the state becomes 3 for the vertical thumb or 4 for the
        // horizontal one.
        if (fastScroller != null && fastScroller.state > 0 && ev.getAction() == MotionEvent.ACTION_DOWN) {
            if (fastScroller.isOnThumb(ev.getX(), ev.getY())) {
                MotionEvent ev2 = MotionEvent.obtain(0L, 0L, MotionEvent.ACTION_CANCEL, 0,
                        0, 0);
                if (ev2 != null) {
                    fastScroller.handleTouch(ev2);
                    ev2.recycle();
                }
                // state 3: dragging the vertical thumb
                fastScroller.setState(3);
                return true;
            }
            if (fastScroller.isOnHorizontalThumb(ev.getX(), ev.getY())) {
                MotionEvent ev2 = MotionEvent.obtain(0L, 0L, MotionEvent.ACTION_CANCEL, 0,
                        0, 0);
                if (ev2 != null) {
                    fastScroller.handleTouch(ev2);
                    ev2.recycle();
                }
                // state 4: dragging the horizontal thumb
                fastScroller.setState(4);
                return true;
            }
        }

        if (!super.onInterceptTouchEvent(ev))
            return false;

        return true;
    }

    @Override
    public final void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);

        // With a wrapper, the fast scroller gets the wrapper's x instead of this view's x, which
        // scrollTo keeps at 0.
        if (horizontalView != null)
            l = horizontalView.getScrollX();

        // Any listener set through setOnScrollChanged must be an EditorScrollSync because of this
        // cast. It receives only vertical offsets, with x passed as 0.
        if (scrollListener != null)
            ((EditorScrollSync) scrollListener).syncScroll(DEFAULT_VALUE, t, DEFAULT_VALUE, oldt);

        if (fastScroller != null)
            fastScroller.onScroll(l, t);
    }

    @Override
    public final void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (fastScroller != null) {
            fastScroller.cachedHeight = -1;
            fastScroller.cachedWidth = -1;
        }
    }

    @Override
    public final boolean onTouchEvent(MotionEvent ev) {
        // Touches go to the fast scroller first, and platform scrolling only sees the events it
        // does not consume.
        return (fastScroller != null && fastScroller.handleTouch(ev)) || super.onTouchEvent(ev);
    }

    @Override
    public final void scrollTo(int x, int y) {
        // A non-negative y scrolls this view vertically with x forced to 0. A negative y with a
        // non-negative x scrolls only the wrapper, so scrollTo(120, -1) moves the wrapper to x
        // 120. Other combinations do nothing.
        if (y >= 0) {
            super.scrollTo(0, y);
        } else if (horizontalView != null && x >= 0) {
            horizontalView.scrollTo(x, 0);
        }
    }

    /**
     * Sets whether the shadow is drawn.
     *
     * @param enable the enable
     */
    public void setDrawShadow(boolean enable) {
        drawShadow = enable;
    }

    public void setOnScrollChanged(ScrollChangeListener listener) {
        this.scrollListener = listener;
    }

    public void setThumb(Drawable mDrawable) {
        if (fastScroller != null)
            fastScroller.setThumbs(mDrawable, null);
    }
}
