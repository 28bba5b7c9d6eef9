/*
 * Draws and handles one tab label in a tab bar whose container sits two levels below a MiTabBar.
 * Selecting a tab recolours it, tells the MiTabBar and asks the host PageNavigator for the page at
 * the tab's index. onDraw paints a bottom indicator, an optional progress ring and, when closing
 * is enabled and the pager has more than one page, a close cross. onTouchEvent feeds the ripple,
 * posts a delayed long-press action, starts drag-and-drop on mostly vertical movement and closes
 * the tab when a press ends on the cross.
 */
package libs;

import android.content.ClipData;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenbemex.AppImpl;
import com.fenbemex.activities.BrowseActivity;
import com.fenbemex.widgets.MiTabBar;

public final class TabButton extends TextView implements android.view.View.OnClickListener, android.view.View.OnLongClickListener {
    /**
     * Scaled touch slop from ViewConfiguration; movement within it on both axes leaves the press
     * undisturbed.
     */
    public final int touchSlop;
    public final LinearLayout container;
    public final PageNavigator host;
    public final int selectedColor;
    public final int normalColor;
    public final ProgressRing progressRing;
    public final Paint closePaint;
    public final int iconSize;
    public final int closeSize;
    /**
     * Tap timeout plus 30 ms: the delay for longPressAction, and the hold time after which even a
     * small vertical move starts a drag.
     */
    public final int longPressTimeout;
    /**
     * Posted on each touch down and removed when the finger moves early, a drag starts or the
     * touch ends.
     */
    public final TabButtonAction longPressAction = new TabButtonAction(this, (byte) 0);
    /**
     * Raw screen coordinates of the last touch down, used as the origin for move deltas.
     */
    public float downX;
    public float downY;
    /**
     * True from touch down until a drag or long click; only while it is true can lifting over the
     * cross close the tab.
     */
    public boolean pressed;
    public boolean dragging;
    public boolean selected;
    /**
     * When set, onDraw paints the progress ring, centred vertically.
     */
    public boolean showsIndicator;
    /**
     * Fed by touch events and by a synthetic centre touch on focus; its draw returns true while it
     * needs another frame.
     */
    public final RippleEffect highlight;

    public TabButton(android.content.Context context, PageNavigator host, LinearLayout container, int selectedColor, int normalColor, int maxWidth, int minWidth) {
        super(context, null, 0);
        setFocusable(true);
        setTypeface(SkinManager.titleFont);
        this.iconSize = Dimens.padding10 + Dimens.padding5;
        this.closeSize = Dimens.padding5 + Dimens.padding3;
        this.container = container;
        this.host = host;
        this.selectedColor = selectedColor;
        this.normalColor = normalColor;
        this.highlight = new RippleEffect(new TabButtonAction(this, (byte) 1), SkinManager.getColorValue("HIGHLIGHT_BAR_TAB_BUTTONS", "#000000"), 0);
        setMaxLines(1);
        ViewUtils.setEllipsize(this, TextUtils.TruncateAt.END);
        setMaxWidth(maxWidth);
        setMinWidth(minWidth);
        setGravity(Gravity.CENTER);
        // Right padding grows by two padding5 when closing is on, matching the space onDraw uses
        // for the cross, and bottom padding equals the height of the selected-indicator strip that
        // onDraw paints at the bottom.
        setPadding(Dimens.padding10 + Dimens.padding5, 0, Dimens.padding10 + Dimens.padding5 + (AppImpl.preferences.isTabCloseEnabled() ? Dimens.padding5 * 2 : 0), SkinManager.getSelectedIndicator().getIntrinsicHeight());
        setTextSize(0, Dimens.mediumTextSize);
        setLayoutParams(new FrameLayout.LayoutParams(-1, -1, Gravity.CENTER));
        setOnClickListener(this);
        setOnLongClickListener(this);
        this.progressRing = new ProgressRing(false);
        this.progressRing.setColors(0, selectedColor, selectedColor);
        this.progressRing.updateLayout(((float) this.iconSize) / 2.4f, this.iconSize, this.iconSize);
        float strokeWidth = Dimens.padding2;
        this.progressRing.barPaint.setStrokeWidth(strokeWidth);
        this.progressRing.trackPaint.setStrokeWidth(strokeWidth);
        this.closePaint = new Paint(1);
        this.closePaint.setStrokeWidth(Dimens.padding2);
        this.closePaint.setColor(normalColor);
        this.touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        this.longPressTimeout = ViewConfiguration.getTapTimeout() + 30;
        ViewUtils.setBackground(this, SkinManager.getTabBg(false));
    }

    /**
     * The cast assumes the container's parent's parent is a MiTabBar; any other layout throws
     * ClassCastException.
     */
    private MiTabBar getTabParent() {
        return (MiTabBar) ((android.view.View) this.container.getParent()).getParent();
    }

    public final void selectTab() {
        this.selected = true;
        this.invalidate();
        this.setTextColor(this.selectedColor);
        this.getTabParent().setCurrentTab(this);
    }

    @Override  // android.widget.TextView, android.view.View
    public final void draw(Canvas canvas) {
        // The ripple is drawn before the view itself, and the view keeps invalidating while the
        // ripple reports it is still animating.
        if (this.highlight.draw(canvas, this.getWidth(), this.getHeight())) {
            this.invalidate();
        }
        super.draw(canvas);
    }

    public int getTabIndex() {
        return this.container.indexOfChild(this);
    }

    public java.lang.String getTitle() {
        return this.getText() + "";
    }

    @Override  // android.view.View$OnClickListener
    public final void onClick(android.view.View view) {
        this.selectTab();
        if (this.host != null) {
            this.host.selectPage(this.getTabIndex());
        }
    }

    @Override  // android.widget.TextView, android.view.View
    public final void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (this.selected) {
            if (SkinManager.getSelectedIndicator() != null) {
                int h = SkinManager.getSelectedIndicator().getIntrinsicHeight();
                SkinManager.getSelectedIndicator().setBounds(0, this.getHeight() - h, this.getWidth(), this.getHeight());
                SkinManager.getSelectedIndicator().draw(canvas);
            }
        } else if (SkinManager.getIndicator() != null) {
            int h2 = SkinManager.getIndicator().getIntrinsicHeight();
            SkinManager.getIndicator().setBounds(0, this.getHeight() - h2, this.getWidth(), this.getHeight());
            SkinManager.getIndicator().draw(canvas);
        }
        // The canvas is shifted down by (height - iconSize) / 2 to centre the ring, then restored
        // so later drawing is not shifted.
        if (this.showsIndicator) {
            canvas.save();
            canvas.translate(0f, ((float) (this.getHeight() - this.iconSize)) / 2f);
            if (this.progressRing.draw(canvas)) {
                this.invalidate();
            }
            canvas.restore();
        }
        if (AppImpl.preferences.isTabCloseEnabled() && this.host != null) {
            ViewGroup pages = this.host.activity.pager;
            // The cross appears only when the pager has more than one page, the same condition as
            // the close check in onTouchEvent.
            if ((pages != null ? pages.getChildCount() : 0) > 1) {
                this.closePaint.setColor(this.selected ? this.selectedColor : this.normalColor);
                // Example: height 48, closeSize 8 and tinyPadding 2 give top 18; the two lines are
                // the diagonals of the closeSize square that ends at left.
                int top = (this.getHeight() - this.closeSize) / 2 - Dimens.tinyPadding;
                int left = this.getWidth() - Dimens.padding5 - Dimens.padding2;
                canvas.drawLine(left - this.closeSize, top, left, top + this.closeSize, this.closePaint);
                canvas.drawLine(left - this.closeSize, top + this.closeSize, left, top, this.closePaint);
            }
        }
    }

    @Override  // android.view.View
    public final void onFocusChanged(boolean gainFocus, int direction, android.graphics.Rect previouslyFocusedRect) {
        super.onFocusChanged(gainFocus, direction, previouslyFocusedRect);
        if (gainFocus) {
            // A synthetic touch at the centre makes keyboard focus start the ripple; the event is
            // recycled after use.
            MotionEvent centerEvent = MotionEvent.obtain(0, 0, 0, ((float) this.getWidth()) / 2.0f, ((float) this.getHeight()) / 2.0f, 0);
            this.highlight.onTouchEvent(centerEvent);
            centerEvent.recycle();
        }
    }

    @Override  // android.widget.TextView, android.view.KeyEvent$Callback, android.view.View
    public final boolean onKeyDown(int keyCode, KeyEvent event) {
        // D-pad down moves focus into the pager and is consumed even without a host.
        if (keyCode == KeyEvent.KEYCODE_DPAD_DOWN) {
            if (this.host != null) {
                this.host.activity.pager.requestFocus();
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override  // android.view.View$OnLongClickListener
    public final boolean onLongClick(android.view.View view) {
        // Clearing pressed stops the following up from closing the tab.
        this.dragging = true;
        this.pressed = false;
        if (this.host != null) {
            int index = this.getTabIndex();
            BookmarksDrawer drawer = this.host.activity.bookmarksDrawer;
            if (drawer != null) {
                drawer.showTabMenu(index, this, false);
            }
            // The event is consumed whenever a host exists, even if there is no drawer to show the
            // menu.
            return true;
        }
        return false;
    }

    @Override  // android.widget.TextView, android.view.View
    public final boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            this.downX = event.getRawX();
            this.downY = event.getRawY();
            this.dragging = false;
            this.pressed = true;
            this.postDelayed(this.longPressAction, this.longPressTimeout);
        } else if (event.getAction() == MotionEvent.ACTION_MOVE) {
            float dx = event.getRawX() - this.downX;
            float dy = event.getRawY() - this.downY;
            if (Math.abs(dy) > this.touchSlop || Math.abs(dx) > this.touchSlop) {
                long delta = event.getEventTime() - event.getDownTime();
                boolean dragStarted = false;
                if (!this.dragging && AppImpl.preferences.isTabDragEnabled() && ApiLevel.supportsDrag()) {
                    // A drag starts when vertical movement exceeds half the horizontal (dx 30, dy
                    // 20: 40 > 30), or after a hold of at least longPressTimeout with vertical
                    // movement beyond a third of the slop.
                    if (2f * Math.abs(dy) > Math.abs(dx) || (delta >= this.longPressTimeout && Math.abs(dy) > ((float) this.touchSlop) / 3f)) {
                        this.dragging = true;
                        this.pressed = false;
                        this.cancelLongPress();
                        this.removeCallbacks(this.longPressAction);
                        if (this.getParent() != null) {
                            this.getParent().requestDisallowInterceptTouchEvent(true);
                        }
                        ClipData data = ClipData.newPlainText("tab", "");
                        android.view.View.DragShadowBuilder shadow = new android.view.View.DragShadowBuilder(this);
                        if (ApiLevel.supportsDragAndDrop()) {
                            dragStarted = AndroidCompat.startDragAndDrop(this, data, shadow, this);
                        } else if (ApiLevel.supportsDrag()) {
                            dragStarted = this.startDrag(data, shadow, this, 0);
                        }
                        // A started drag returns at once, so neither the ripple nor TextView sees
                        // this event.
                        if (dragStarted) {
                            return true;
                        }
                    } else if (Math.abs(dx) > Math.abs(dy)) {
                        // Mostly horizontal movement drops the long-press action and lets the
                        // parent intercept again.
                        this.removeCallbacks(this.longPressAction);
                        if (this.getParent() != null) {
                            this.getParent().requestDisallowInterceptTouchEvent(false);
                        }
                    }
                }
                // Moving past the slop before the timeout removes the pending long-press action,
                // and any such move also cancels the view's own long press.
                if (delta < this.longPressTimeout) {
                    this.removeCallbacks(this.longPressAction);
                }
                this.cancelLongPress();
            }
        } else if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
            // Up or cancel ends dragging and drops a pending long-press action.
            this.dragging = false;
            this.removeCallbacks(this.longPressAction);
        }
        // Close hit test: on up while still pressed, x must fall within the last closeSize + 2 *
        // padding5 pixels of the width and y inside the view; width 200, closeSize 8 and padding5
        // 5 give x from 182 to 200.
        if (event.getAction() == MotionEvent.ACTION_UP && this.pressed && AppImpl.preferences.isTabCloseEnabled() && event.getX() >= ((float) (this.getWidth() - this.closeSize - Dimens.padding5 * 2)) && event.getX() <= ((float) this.getWidth()) && event.getY() >= 0f && event.getY() <= ((float) this.getHeight()) && this.host != null) {
            BrowseActivity activity = this.host.activity;
            ViewGroup pages = activity.pager;
            if ((pages != null ? pages.getChildCount() : 0) > 1) {
                activity.closeTab(this.getTabIndex());
            }
        }
        this.highlight.onTouchEvent(event);
        return super.onTouchEvent(event);
    }

    public void setTabText(java.lang.String title) {
        // Only a non-null title that differs from the current text counts as a change.
        boolean changed = title != null && !title.equals(this.getText() + "");
        this.setText(title);
        if (changed && this.selected) {
            MiTabBar tabBar = this.getTabParent();
            int index = this.getTabIndex();
            if (tabBar.tabContainer != null) {
                android.view.View tab = tabBar.tabContainer.getChildAt(index);
                if (tab != null) {
                    // Clearing every pending message first means a burst of title changes leaves
                    // only the last TabScrollRunnable, which runs 50 ms after it is posted.
                    tabBar.scrollHandler.removeCallbacksAndMessages(null);
                    tabBar.scrollHandler.postDelayed(new TabScrollRunnable(tabBar, tab, (byte) 0), 50L);
                }
            }
        }
    }
}
