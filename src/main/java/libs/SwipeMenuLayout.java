/*
 * Wraps a content view and an action menu in a FrameLayout, sliding the content sideways to reveal
 * the menu. swipeDirection picks the side: with 1 the menu rests past the right edge, otherwise
 * past the left. onTouch turns a drag into content offsets through moveContent, and on release
 * either opens the menu with rightScroller or closes it with leftScroller. computeScroll then
 * advances whichever scroller opened selects, and downX, opened and contentOffset carry state
 * between these steps.
 */
package libs;

import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.view.animation.Interpolator;
import android.widget.AbsListView;
import android.widget.FrameLayout;

public final class SwipeMenuLayout extends FrameLayout {
    public final ViewGroup contentView;

    /**
     * Gets a back-reference to this layout through its gate field in the constructor.
     */
    public final ActionItemView menuView;
    /**
     * Finger x at ACTION_DOWN; later drags are measured from it.
     */
    public int downX;
    /**
     * Chooses which scroller computeScroll advances.
     */
    public boolean opened = false;
    public int position;

    /**
     * Reset on ACTION_DOWN; when true, a release opens the menu whatever the drag distance,
     * provided the direction matches.
     */
    public boolean moved;
    /**
     * Compared with Math.signum results, so only 1 and -1 can match a nonzero drag.
     */
    public int swipeDirection;
    /**
     * Its payload is cast to TouchTracker and fed every event in onTouch.
     */
    public final JxlDecoder dragHelper;

    public final TouchGestureListener gestureHandler;

    public final SlideScroller leftScroller;

    public final SlideScroller rightScroller;
    /**
     * Content offset at the moment closing starts; the close animation counts down from it.
     */
    public int contentOffset;

    public final int shadowWidth = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 15, getContext().getResources().getDisplayMetrics());

    public final int maxScroll = -(int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 500, getContext().getResources().getDisplayMetrics());

    /** The shortest drag and the fastest (most negative) speed that count as a fling: shadowWidth and maxScroll. */
    public final int minFlingDistance = shadowWidth;
    public final int maxFlingVelocity = maxScroll;

    public ViewGroup getContentView() {
        return contentView;
    }

    public SwipeMenuLayout(ViewGroup contentView, ActionItemView actionItemView, Interpolator closeInterpolator, Interpolator openInterpolator) {
        super(contentView.getContext());

        this.contentView = contentView;
        this.menuView = actionItemView;

        // Lets the menu reach back to this layout.
        this.menuView.gate = this;

        // Fills the list row's width and wraps its height.
        setLayoutParams(new AbsListView.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        gestureHandler = new TouchGestureListener(this, (byte) 5);
        dragHelper = new JxlDecoder(getContext(), gestureHandler);
        if (closeInterpolator != null) {
            leftScroller = new SlideScroller(getContext(), closeInterpolator);
        } else {
            leftScroller = new SlideScroller(getContext(), null);
        }
        if (openInterpolator != null) {
            rightScroller = new SlideScroller(getContext(), openInterpolator);
        } else {
            rightScroller = new SlideScroller(getContext(), null);
        }

        contentView.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        // Content gets id 1 only when it has no positive id; the menu always gets id 2.
        if (contentView.getId() < 1) {
            contentView.setId(0x1);
        }

        this.menuView.setId(0x2);
        this.menuView.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        addView(contentView);
        addView(actionItemView);
    }

    public boolean isOpen() {
        return opened;
    }

    public void onTouch(MotionEvent event) {
        TouchTracker swipeListener = ((TouchTracker) (dragHelper.payload));
        swipeListener.track(event);
        int action = event.getAction();
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                downX = (int) event.getX();
                moved = false;
                break;
            case MotionEvent.ACTION_UP:
                // Example: menu width 200, direction 1, down at 300 and up at 150 gives a drag of
                // 150, over half the width, with matching sign, so the menu opens.
                if (moved || Math.abs(downX - event.getX()) > menuView.getWidth() / 2.0F) {
                    if (Math.signum(downX - event.getX()) == swipeDirection) {
                        opened = true;
                        // Both branches start from the content's current absolute offset, since
                        // its left is negative for direction 1 and positive otherwise.
                        if (swipeDirection == 1)
                            rightScroller.startScroll(-contentView.getLeft(), menuView.getWidth());
                        else
                            rightScroller.startScroll(contentView.getLeft(), menuView.getWidth());

                        postInvalidate();
                        break;
                    }
                }
                closeMenu();
                break;
            case MotionEvent.ACTION_MOVE:
                int dis = (int) (downX - event.getX());
                // While open, the menu width is added so the drag continues from the open
                // position: width 200, direction 1 and a 50 px drag right give 150.
                if (opened) dis += menuView.getWidth() * swipeDirection;
                moveContent(dis);
                break;
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_OUTSIDE:
                closeMenu();
                break;
        }
    }

    public void closeMenu() {
        opened = false;
        // Both branches record the absolute offset: for a left menu its right edge equals the
        // content's shift.
        if (swipeDirection == 1) {
            contentOffset = -contentView.getLeft();
            leftScroller.startScroll(0, menuView.getWidth());
        } else {
            contentOffset = menuView.getRight();
            leftScroller.startScroll(0, menuView.getWidth());
        }
        postInvalidate();
    }

    @Override
    public void computeScroll() {
        if (opened) {
            if (rightScroller.computeScrollOffset()) {
                // Opening lays content out at the scroller's position in the swipe direction.
                moveContent(rightScroller.state.currentPosition * swipeDirection);
                postInvalidate();
            }
        } else if (leftScroller.computeScrollOffset()) {
            // Closing subtracts the scroller's position from contentOffset, so the offset shrinks
            // toward 0.
            moveContent((contentOffset - leftScroller.state.currentPosition) * swipeDirection);
            postInvalidate();
        }
    }

    public void moveContent(int mDistance) {
        // Clamps the shift: a sign opposite to the direction, or zero, gives 0, and anything wider
        // than the menu is capped; width 200 turns 260 into 200 and -30 into 0.
        if (Math.signum(mDistance) != swipeDirection) {
            mDistance = 0;
        } else if (Math.abs(mDistance) > menuView.getWidth()) {
            mDistance = menuView.getWidth() * swipeDirection;
        }
        contentView.layout(-mDistance, contentView.getTop(), contentView.getWidth() - mDistance, getMeasuredHeight());
        if (swipeDirection == 1) {
            // The menu sits flush against the content's trailing edge, moving by the same
            // distance.
            menuView.layout(contentView.getWidth() - mDistance, menuView.getTop(), contentView.getWidth() + menuView.getWidth() - mDistance, menuView.getBottom());
        } else {
            menuView.layout(-menuView.getWidth() - mDistance, menuView.getTop(), -mDistance, menuView.getBottom());
        }
    }

    public ActionItemView getMenuView() {
        return menuView;
    }

    public int getPosition() {
        return position;
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
    }

    @Override
    public void onLayout(boolean changed, int l, int t, int r, int b) {
        // Rest position: content fills the width and the menu sits just off-screen on the swipe
        // side, as tall as the content.
        contentView.layout(0, 0, getMeasuredWidth(), contentView.getMeasuredHeight());
        if (swipeDirection == 1) {
            menuView.layout(getMeasuredWidth(), 0, getMeasuredWidth() + menuView.getMeasuredWidth(), contentView.getMeasuredHeight());
        } else {
            menuView.layout(-menuView.getMeasuredWidth(), 0, 0, contentView.getMeasuredHeight());
        }
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // The menu keeps its natural width but is forced to the row's measured height.
        int widthMode = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        int heightMode = MeasureSpec.makeMeasureSpec(getMeasuredHeight(), MeasureSpec.EXACTLY);
        menuView.measure(widthMode, heightMode);
    }

    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
    }

    public void setMenuHeight(int h) {
        AppLog.infoTagged("byz", "pos = " + position + ", height = " + h);
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) menuView.getLayoutParams();
        // Layout params are reset only when the height changes, since setLayoutParams requests a
        // new layout.
        if (layoutParams.height != h) {
            layoutParams.height = h;
            menuView.setLayoutParams(menuView.getLayoutParams());
        }
    }

    public void setPosition(int position) {
        this.position = position;
        // Kept in step with the menu's own position.
        menuView.position = position;
    }

    public void setSwipeDirection(int swipeDirection) {
        this.swipeDirection = swipeDirection;
    }
}
