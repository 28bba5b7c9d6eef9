package libs;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

/**
 * Pull-to-refresh around one content view: pulling the content down at its top brings a progress
 * circle down; letting go past the end offset starts refreshing and tells the listener. From code,
 * {@link #setRefreshing} shows or hides the spinning circle. The circle comes in between
 * {@link #progressStartOffset} and {@link #progressEndOffset} when {@link #useCustomOffset} is set
 * before {@link #setupViews}.
 */
public class RefreshLayout extends RefreshHost {
    /** The circle's diameter in pixels. */
    public final int diameter;
    /** The circle's top before it comes in and after {@link #setupViews}. */
    public int progressStartOffset, progressEndOffset;
    public boolean useCustomOffset;
    /** True when the offsets were given by {@link #setupViews}. */
    public boolean reverse;
    /** The top the circle comes to rest at while refreshing. */
    public int originalOffset;
    /** The top the circle starts from, out of sight. */
    public int offset;
    /** The top a running move of the circle started from. */
    public int startOffset;
    /** The view moved by {@link #setTargetOffsetTopAndBottom}: the circle. */
    public final View targetView;
    /** The arc in the circle (same as {@link #indicator}). */
    public final RingView ring;
    /** False stops pulls by the user; {@link #setRefreshing} still works. */
    public boolean refreshEnabled = true;
    /** The style the layout was made with. */
    public final int style;
    /** True scales the circle with the pull while the user pulls it down. */
    public boolean scaleEnabled;
    /** How far the user pulls to start a refresh; 0 pulls down to the rest offset. */
    public int triggerDistance;
    private final int touchSlop;
    private float downY;
    private boolean dragging;

    public RefreshLayout(Context context, int style) {
        super(context);
        this.style = style;
        this.ring = indicator;
        this.targetView = circleView;
        this.diameter = (int) (40 * context.getResources().getDisplayMetrics().density);
        this.touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        ring.state.strokeWidth = diameter / 16f;
        originalOffset = (int) (64 * context.getResources().getDisplayMetrics().density);
        offset = -diameter;
        circleView.setVisibility(View.GONE);
        addView(circleView);
        setWillNotDraw(false);
    }

    /** Takes the offsets set before it, when {@link #useCustomOffset} is set. */
    public void setupViews() {
        reverse = useCustomOffset;
        if (useCustomOffset) {
            offset = progressStartOffset;
            originalOffset = progressEndOffset;
        }
        currentTop = offset;
        requestLayout();
    }

    public int getProgressCircleDiameter() {
        return diameter;
    }

    public void setProgressBackgroundColorSchemeColor(int color) {
        circleView.background.getPaint().setColor(color);
        circleView.invalidate();
    }

    public void setColorSchemeColors(int... colors) {
        ring.state.colors = colors;
        ring.state.colorIndex = 0;
        ring.state.updateRing();
    }

    /** {@code listener} runs each time the user pulls to refresh. */
    public void setOnRefreshListener(Runnable listener) {
        this.listener = listener::run;
    }

    /** {@code listener} is released each time the user pulls to refresh. */
    public void setOnRefreshListener(Releasable listener) {
        this.listener = listener;
    }

    /** Sets how far, in pixels, the user pulls to start a refresh. */
    public void setDistanceToTriggerSync(int distance) {
        this.triggerDistance = distance;
    }

    /** Shows the circle spinning, or hides it; the listener is not told. */
    public void setRefreshing(boolean refreshing) {
        if (refreshing == this.refreshing) {
            return;
        }
        notifyListener = false;
        this.refreshing = refreshing;
        if (refreshing) {
            int endTop = reverse ? originalOffset : originalOffset + offset;
            setTargetOffsetTopAndBottom(endTop - circleView.getTop());
            scaleIn();
        } else {
            scaleOut();
        }
    }

    private void scaleIn() {
        circleView.setVisibility(View.VISIBLE);
        ring.state.alpha = 255;
        nextAnimation = new SwipeRefreshAnimation(this, (byte) 0);
        nextAnimation.setDuration(200L);
        circleView.listener = new AnimationCallback(this, (byte) 1);
        circleView.clearAnimation();
        circleView.startAnimation(nextAnimation);
    }

    private void scaleOut() {
        nextAnimation = new SwipeRefreshAnimation(this, (byte) 3);
        nextAnimation.setDuration(150L);
        circleView.listener = new AnimationCallback(this, (byte) 1);
        circleView.clearAnimation();
        circleView.startAnimation(nextAnimation);
    }

    @Override
    public void setAnimationProgress(float progress) {
        circleView.setScaleX(progress);
        circleView.setScaleY(progress);
    }

    /** Moves the circle by {@code delta} pixels down and keeps its top. */
    public void setTargetOffsetTopAndBottom(int delta) {
        targetView.bringToFront();
        targetView.offsetTopAndBottom(delta);
        currentTop = targetView.getTop();
        invalidate();
    }

    /** One step at {@code t} (0 to 1) of the circle's way back from {@link #startOffset}. */
    public void moveToStart(float t) {
        int top = startOffset + (int) ((offset - startOffset) * t);
        setTargetOffsetTopAndBottom(top - targetView.getTop());
    }

    @Override
    public void reset() {
        circleView.clearAnimation();
        ring.stop();
        circleView.setVisibility(View.GONE);
        ring.state.alpha = 255;
        setAnimationProgress(1f);
        setTargetOffsetTopAndBottom(offset - currentTop);
        currentTop = circleView.getTop();
    }

    private View content() {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child != circleView) {
                return child;
            }
        }
        return null;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int width = getMeasuredWidth() - getPaddingLeft() - getPaddingRight();
        int height = getMeasuredHeight() - getPaddingTop() - getPaddingBottom();
        View child = content();
        if (child != null) {
            child.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
        }
        circleView.measure(MeasureSpec.makeMeasureSpec(diameter, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(diameter, MeasureSpec.EXACTLY));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int width = getMeasuredWidth();
        View child = content();
        if (child != null) {
            child.layout(getPaddingLeft(), getPaddingTop(), width - getPaddingRight(),
                    getMeasuredHeight() - getPaddingBottom());
        }
        int left = (width - diameter) / 2;
        circleView.layout(left, currentTop, left + diameter, currentTop + diameter);
    }

    /** A pull starts only at the content's top, while enabled and not refreshing. */
    private boolean canPull() {
        View child = content();
        return refreshEnabled && isEnabled() && !refreshing && (child == null || !child.canScrollVertically(-1));
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (!canPull()) {
            return false;
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getY();
                dragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                if (ev.getY() - downY > touchSlop) {
                    dragging = true;
                }
                break;
            default:
                dragging = false;
        }
        return dragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (!canPull()) {
            return false;
        }
        // The circle follows half the pull, up to the rest offset.
        int endTop = reverse ? originalOffset : originalOffset + offset;
        float pulled = (ev.getY() - downY) * 0.5f;
        int trigger = triggerDistance > 0 ? triggerDistance : endTop - offset;
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getY();
                return true;
            case MotionEvent.ACTION_MOVE: {
                circleView.setVisibility(View.VISIBLE);
                int top = Math.min(endTop, offset + (int) pulled);
                ring.state.startTrim = 0f;
                ring.state.endTrim = Math.min(0.8f, pulled / Math.max(1, endTop - offset) * 0.8f);
                ring.state.restartPending = true;
                ring.state.arrowScale = Math.min(1f, ring.state.endTrim / 0.8f);
                if (scaleEnabled) {
                    setAnimationProgress(Math.min(1f, pulled / Math.max(1, trigger)));
                }
                setTargetOffsetTopAndBottom(top - circleView.getTop());
                return true;
            }
            case MotionEvent.ACTION_UP:
                dragging = false;
                if (pulled >= trigger) {
                    // Past the rest offset: refresh, and tell the listener once the circle is in.
                    refreshing = true;
                    notifyListener = true;
                    startOffset = circleView.getTop();
                    nextAnimation = new SwipeRefreshAnimation(this, (byte) 1);
                    nextAnimation.setDuration(200L);
                    circleView.listener = new AnimationCallback(this, (byte) 1);
                    circleView.clearAnimation();
                    circleView.startAnimation(nextAnimation);
                } else {
                    startOffset = circleView.getTop();
                    nextAnimation = new SwipeRefreshAnimation(this, (byte) 2);
                    nextAnimation.setDuration(200L);
                    circleView.listener = new AnimationCallback(this, (byte) 2);
                    circleView.clearAnimation();
                    circleView.startAnimation(nextAnimation);
                }
                return false;
            default:
                dragging = false;
                return false;
        }
    }
}
