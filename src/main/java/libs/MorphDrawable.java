/*
 * Draws three stroked lines that morph between four states, 0 to 3, using six animation modes.
 * start picks animMode from the pair of current state and targetState, then runs forwardAnimator
 * across progress 0 to 1 or 1 to 2. draw folds that progress into t between 0 and 1 and places,
 * rotates and fades each line according to animMode. setState jumps straight to a state's resting
 * pose and cancels a running animation under lock. All three lines share strokePaint, whose alpha
 * draw restores to colorAlpha after each line.
 */
package libs;

import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;
import android.view.animation.DecelerateInterpolator;

public final class MorphDrawable extends Drawable implements Animatable{

    public MorphDrawable(int strokeWidth) {
        // The forward animator drives the property named transformation and the reverse one drives
        // pressedProgress.
        PropertyAccessor transformation = new PropertyAccessor((byte) 2, "transformation");
        PropertyAccessor pressedProgress = new PropertyAccessor((byte) 3, "pressedProgress");
        Resources resources = AppContext.context.getResources();
        TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 6.0F, resources.getDisplayMetrics());
        // The strokeWidth argument also serves as kind, narrowed to a byte; computeOffset gives
        // non-zero offsets only when it is 1, 2 or 3.
        this.kind = (byte) strokeWidth;
        // The drawable is a 40dp square; at a density of 2 that is 80 by 80 pixels.
        this.width = (int) (TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 40F, resources.getDisplayMetrics()) * 1.0F);
        this.height = (int) (TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 40F, resources.getDisplayMetrics()) * 1.0F);
        float iconWidth = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 20F, resources.getDisplayMetrics()) * 1.0F;
        this.inset = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 18F, resources.getDisplayMetrics()) * 1.0F;
        this.strokeWidth = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, strokeWidth, resources.getDisplayMetrics()) * 1.0F;
        // This centres a 20dp-wide icon across the width: at density 2, (80 - 40) / 2 = 20 pixels.
        this.offsetX = (this.width - iconWidth) / 2;
        // dp3 is already set here because field initializers run before the constructor body; the
        // stack is five dp3 tall, so at density 2 the top sits at (80 - 30) / 2 = 25.
        this.offsetY = (this.height - dp3 * 5) / 2;

        // The forward animator holds one placeholder value here; start replaces it with a from and
        // to pair before each run.
        float[] startValues = {0F};
        PropertyAnimator forward = new PropertyAnimator(this, transformation);
        forward.setValues(startValues);
        this.forwardAnimator = forward;
        this.forwardAnimator.interpolator = new DecelerateInterpolator(3F);
        this.forwardAnimator.setDuration(800L);
        this.forwardAnimator.addListener(new MorphAnimationListener(this, (byte) 0));

        PropertyAnimator reverse = new PropertyAnimator(this, pressedProgress);
        // The reverse animator runs from 0 to 0 over 400 ms with a plain decelerate curve.
        reverse.setValues(0F, 0F);
        this.reverseAnimator = reverse;
        this.reverseAnimator.setDuration(400L);
        this.reverseAnimator.interpolator = new DecelerateInterpolator();
        this.reverseAnimator.addListener(new MorphAnimationListener(this, (byte) 1));

        // One constant state is shared until mutate replaces it.
        this.constantState = new MorphConstantState(this);
    }

    /**
     * Selects which set of end offsets computeOffset returns.
     */
    public final byte kind;

    public final int width;

    public final int height;

    public final float inset;

    public final float strokeWidth;

    public final float offsetX;

    /**
     * The y of the top of the three-line stack; the bottom is mirrored as height minus this value.
     */
    public final float offsetY;

    /**
     * The alpha this instance draws with, set by applyColor or setAlpha.
     */
    public int colorAlpha = 255;
    public MorphConstantState constantState;

    /**
     * Guards setState only; start, stop and draw read and write the same fields without it.
     */
    public final Object lock = new Object();
    /**
     * Runs from 0 to 2: the first half covers 0 to 1, and values above 1 are mirrored back by
     * draw, so 1.4 draws as t = 0.6.
     */
    public float progressValue = 0F;

    /**
     * Set by start once a transition begins and cleared by setState, or by stop when no forward
     * animation is playing.
     */
    public boolean running = false;

    public final Paint strokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public final Paint fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public final PropertyAnimator reverseAnimator;
    public final PropertyAnimator forwardAnimator;
    public float secondaryProgress = 0F;

    public final float dp1 = 1.0F * TypedValue.applyDimension(
            TypedValue.COMPLEX_UNIT_DIP, 1.0F, AppContext.context.getResources().getDisplayMetrics());

    public final float dp2 = 1.0F * TypedValue.applyDimension(
            TypedValue.COMPLEX_UNIT_DIP, 2.0F, AppContext.context.getResources().getDisplayMetrics());

    public final float dp3 = 1.0F * TypedValue.applyDimension(
            TypedValue.COMPLEX_UNIT_DIP, 3.0F, AppContext.context.getResources().getDisplayMetrics());

    public final float dp4 = 1.0F * TypedValue.applyDimension(
            TypedValue.COMPLEX_UNIT_DIP, 4.0F, AppContext.context.getResources().getDisplayMetrics());

    public final float dp8 = 1.0F * TypedValue.applyDimension(
            TypedValue.COMPLEX_UNIT_DIP, 8.0F, AppContext.context.getResources().getDisplayMetrics());

    public final float halfDp1 = dp1 / 2;

    /**
     * Selects the morph path in draw: 0 links states 0 and 1, 1 links 0 and 2, 2 links 1 and 2, 3
     * links 1 and 3, 4 links 0 and 3, and 5 links 2 and 3.
     */
    public byte animMode = 0;

    /**
     * The state the lines currently rest in, 0 to 3.
     */
    public int state = 0;

    /**
     * start animates only when this is 0 to 3 and differs from state.
     */
    public int targetState = 4;

    /** The spinner style its owner picked (MiToggleView sets 3); kept with the drawable. */
    public int variant;

    /** The speed-up its owner asked for with the last start; kept with the drawable. */
    public int speedBoost;

    /**
     * Stores the colour's alpha for draw and setAlpha, gives the stroke the colour and width,
     * gives the fill the colour at a fixed alpha of 200, and sets bounds to the intrinsic size.
     */
    public void applyColor(int color) {
        colorAlpha = Color.alpha(color);
        Paint stroke = strokePaint;
        stroke.setStyle(Paint.Style.STROKE);
        stroke.setStrokeWidth(strokeWidth);
        stroke.setColor(color);

        Paint fill = fillPaint;
        fill.setStyle(Paint.Style.FILL);
        fill.setColor(color);
        fill.setAlpha(200);

        setBounds(0, 0, width, height);
    }


    /**
     * Picks which formula draw uses for the rotations of animMode 0 and a few others, telling the
     * rising half of the progress from the returning half.
     */
    public boolean isFirstHalf() {
        return progressValue <= 1F;
    }

    /**
     * Gives how far the right end of a line is pulled in at t; for animModes 2 and 5 the pull
     * shrinks as t grows, and otherwise it grows. With kind 1 at t = 0.25 that is dp4 - dp4 * 0.25
     * = 0.75 dp4 in mode 2, since dp3 + dp1 equals dp4, but 0.25 dp4 in the other modes.
     */
    public float computeOffset(float t) {
        switch (kind) {
            case 1:
                return (animMode == 2 || animMode == 5) ? dp4 - (dp3 + dp1) * t : dp4 * t;
            case 2:
                return (animMode == 2 || animMode == 5) ? (dp3 + halfDp1) - (dp3 + halfDp1) * t
                        : (dp3 + halfDp1) * t;
            case 3:
                return (animMode == 2 || animMode == 5) ? dp3 - dp3 * t : dp3 * t;
            default:
                return 0F;
        }
    }

    /**
     * Moves to newState without animating by placing progress at the end of a path that rests
     * there: state 0 is mode 0 at 0, 1 is mode 0 at 1, 2 is mode 1 at 1 and 3 is mode 4 at 1. A
     * value outside 0 to 3 is stored as state but leaves the pose unchanged.
     */
    public void setState(int newState) {
        synchronized (lock) {
            if (running) {
                forwardAnimator.cancel();
                running = false;
            }

            // The cancel comes before this check, so passing the current state still stops a
            // running animation.
            if (this.state == newState) return;

            switch (newState) {
                case 0:
                    animMode = 0;
                    progressValue = 0F;
                    break;
                case 1:
                    animMode = 0;
                    progressValue = 1F;
                    break;
                case 2:
                    animMode = 1;
                    progressValue = 1F;
                    break;
                case 3:
                    animMode = 4;
                    progressValue = 1F;
                    break;
            }

            this.state = newState;
            invalidateSelf();
        }
    }

    @Override
    public void draw(Canvas canvas) {
        // The fold lets a descending run from 1 to 2 replay the ascending geometry in reverse, as
        // t drops from 1 to 0.
        float t = (progressValue <= 1F) ? progressValue : 2F - progressValue;

        // Line 1
        canvas.save();
        // width / 2 is integer division, so an odd width such as 81 gives 40.
        float halfWidth = width / 2;
        float halfDp3 = dp3 / 2;
        float cx1 = halfDp3 + halfWidth;
        float cy1 = offsetY + dp2;
        float startX1 = offsetX;
        float endX1 = width - offsetX;
        int alpha1 = colorAlpha;
        float angle1, angle2;
        float tx1, ty1, sx1, ex1;

        // Each mode sets a rotation about (tx1, ty1), a second rotation about (cx1, cy1), the
        // line's x range and its alpha.
        switch (animMode) {
            case 0:
                // In the returning half the angle keeps rising from 225 toward 360: progress 1.4
                // gives t = 0.6 and 225 + 0.4 * 135 = 279, and at progress 2 it reaches 360, the
                // same pose as 0.
                angle1 = isFirstHalf() ? 225F * t : 225F + (1F - t) * 135F;
                angle2 = 0F;
                tx1 = halfWidth;
                ty1 = height / 2;
                sx1 = startX1 + dp3 * t;
                ex1 = endX1 - computeOffset(t);
                break;
            case 1:
                angle2 = 90F * t;
                tx1 = startX1 + dp4;
                ty1 = offsetY + dp3;
                sx1 = startX1 + dp3 * t;
                ex1 = endX1;
                angle1 = 44F * t;
                break;
            case 2:
                angle2 = 90F * t;
                tx1 = halfWidth + (startX1 + dp4 - halfWidth) * t;
                ty1 = height / 2 + (offsetY + dp3 - height / 2) * t;
                sx1 = startX1 + dp3;
                ex1 = endX1 - computeOffset(t);
                angle1 = 225F - 181F * t;
                break;
            case 3:
                alpha1 = (int) (colorAlpha * (1F - t));
                angle2 = 0F;
                tx1 = halfWidth;
                ty1 = height / 2;
                sx1 = startX1 + dp3;
                ex1 = endX1 - computeOffset(1F);
                angle1 = 225F;
                break;
            case 4:
                alpha1 = (int) (colorAlpha * (1F - t));
                tx1 = ty1 = angle1 = angle2 = 0F;
                sx1 = startX1;
                ex1 = endX1;
                break;
            case 5:
                alpha1 = (int) (colorAlpha * (1F - t));
                angle2 = 90F;
                tx1 = startX1 + dp4;
                ty1 = offsetY + dp3;
                sx1 = startX1 + dp3;
                ex1 = dp3 - dp3 * (1F - t) + endX1;
                angle1 = 44F;
                break;
            default:
                tx1 = ty1 = angle1 = angle2 = 0F;
                sx1 = startX1;
                ex1 = endX1;
        }

        Paint p1 = strokePaint;
        p1.setAlpha(alpha1);
        // The second rotation is applied in the frame the first one already rotated.
        canvas.rotate(angle1, tx1, ty1);
        canvas.rotate(angle2, cx1, cy1);
        canvas.drawLine(sx1, cy1, ex1, cy1, p1);
        // The alpha goes back to colorAlpha because the same paint draws the next line.
        p1.setAlpha(colorAlpha);
        canvas.restore();

        // Line 2
        canvas.save();
        // The middle line sits 2.5 dp3 below offsetY, between the top line at offsetY + dp2 and
        // the bottom line at height - offsetY - dp2.
        float cy2 = offsetY + 5 * (dp3 / 2);
        float sx2, ex2;
        int alpha2 = colorAlpha;

        float angle3,
                px;

        switch (animMode) {
            case 0:
                // In the returning half the angle goes on from 180 toward 360, ending in a pose
                // equal to 0.
                angle3 = isFirstHalf() ? 180F * t : 180F + (1F - t) * 180F;
                px = halfWidth;
                sx2 = offsetX;
                ex2 = endX1 - computeOffset(t) * t / 2;
                break;
            case 1:
                alpha2 = (int) (colorAlpha * (1F - t));
                angle3 = 0F;
                px = halfWidth;
                sx2 = offsetX;
                ex2 = endX1;
                break;
            case 2:
                alpha2 = (int) (colorAlpha * (1F - t));
                angle3 = 0F;
                px = halfWidth;
                sx2 = offsetX + dp2 * (1F - t);
                ex2 = endX1;
                break;
            case 3:
                angle3 = isFirstHalf() ? 135F * t : 135F - (1F - t) * 135F;
                px = halfWidth + dp3 + halfDp1;
                sx2 = halfDp3 + dp4 - (1F - t) * dp2 + offsetX;
                ex2 = endX1 + dp1 * t;
                break;
            case 4:
                angle3 = 135F * t;
                px = halfWidth + dp3 + halfDp1;
                sx2 = (halfDp3 + dp4) * t + offsetX;
                ex2 = endX1 + dp1 * t;
                break;
            case 5:
                angle3 = 135F * t;
                alpha2 = (int) (colorAlpha * t);
                px = halfWidth + dp3 + halfDp1;
                sx2 = (halfDp3 + dp4) * t + offsetX;
                ex2 = endX1 + dp1 * t;
                break;
            default:
                angle3 = 0F;
                px = halfWidth;
                sx2 = offsetX;
                ex2 = endX1;
        }
        Paint p2 = strokePaint;
        p2.setAlpha(alpha2);
        // The pivot's y coordinate is the half width
        canvas.rotate(angle3, px, halfWidth);
        canvas.drawLine(sx2, cy2, ex2, cy2, p2);
        p2.setAlpha(colorAlpha);
        canvas.restore();

        // Line 3
        canvas.save();
        // The bottom edge of the stack, mirroring offsetY from the bottom.
        float bottom = height - offsetY;
        float cy3 = bottom - dp2;
        float sx3, ex3;
        float angle4, angle5;
        float tx4, ty4;

        switch (animMode) {
            case 0:
                angle4 = isFirstHalf() ? 135F * t : 135F + (1F - t) * 225F;
                angle5 = 0F;
                tx4 = halfWidth;
                ty4 = height / 2;
                sx3 = offsetX + dp3 * t;
                ex3 = endX1 - computeOffset(t);
                break;
            case 1:
                // The sign of the second rotation flips between the two halves of the progress
                // range.
                angle5 = isFirstHalf() ? -90F * t : 90F * t;
                tx4 = offsetX + dp4;
                ty4 = bottom - dp3;
                sx3 = offsetX + dp3 * t;
                ex3 = endX1;
                angle4 = t * -44F;
                break;
            case 2:
                tx4 = halfWidth + (offsetX + dp4 - halfWidth) * t;
                ty4 = height / 2 + (height / 2 - offsetY - dp3) * t;
                ex3 = endX1 - computeOffset(t);
                angle5 = t * -90F;
                sx3 = offsetX + dp3;
                angle4 = 181F * t + 135F;
                break;
            case 3:
                tx4 = halfWidth + dp3 * t;
                ty4 = height / 2 - dp3 * t;
                ex3 = endX1 - computeOffset(1F);
                sx3 = (dp4 + dp1) * t + dp3 + offsetX;
                angle4 = -90F * t + 135F;
                angle5 = 0F;
                break;
            case 4:
                tx4 = halfWidth + dp3 * t;
                ty4 = height / 2 - dp3 * t;
                ex3 = endX1 - computeOffset(t);
                angle4 = 45F * t;
                sx3 = dp8 * t + offsetX;
                angle5 = 0F;
                break;
            case 5:
                angle5 = (1F - t) * -90F;
                angle4 = 89F * t + -44F;
                tx4 = (halfWidth + dp3 - offsetX - dp4) * t + (offsetX + dp4);
                ty4 = (offsetY + height / 2 - height) * t + (bottom - dp3);
                ex3 = endX1 - computeOffset(1F - t);
                sx3 = dp8 - (dp4 + dp1) * (1F - t) + offsetX;
                break;
            default:
                tx4 = ty4 = angle4 = angle5 = 0F;
                sx3 = offsetX;
                ex3 = endX1;
                break;
        }

        Paint p3 = strokePaint;
        canvas.rotate(angle4, tx4, ty4);
        canvas.rotate(angle5, cx1, cy3);
        canvas.drawLine(sx3, cy3, ex3, cy3, p3);
        canvas.restore();
    }

    @Override
    public void setAlpha(int alpha) {
        // draw resets the stroke alpha to colorAlpha, so the value is stored there as well.
        colorAlpha = alpha;
        strokePaint.setAlpha(alpha);
        invalidateSelf();
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        strokePaint.setColorFilter(colorFilter);
    }

    @SuppressWarnings("deprecation")
    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }

    /**
     * Returns an {@link Drawable.ConstantState} object that can be used to create additional
     * instances of this Drawable.
     *
     * @see Drawable.ConstantState
     */
    @Override
    public Drawable.ConstantState getConstantState() {
        // The shared state's changing configurations are refreshed on each call before it is
        // returned.
        MorphConstantState constantStateBridge = this.constantState;
        constantStateBridge.changingConfigurations = this.getChangingConfigurations();
        return constantStateBridge;
    }

    @Override
    public int getIntrinsicWidth() {
        return width;
    }

    @Override
    public int getIntrinsicHeight() {
        return height;
    }

    @Override
    public boolean isRunning() {
        return running;
    }

    @Override
    public void start() {
        // A second start while a transition runs does nothing, not even cancelling the reverse
        // animator.
        if (running) return;

        // 4 means no target state has been set
        if (targetState != 4 && targetState != state) {
            running = true;

            boolean fromUnchecked = state == 0,
                    fromSubmit = state == 1,
                    fromLoading = state == 2,
                    fromSuccess = state == 3,
                    toUnchecked = targetState == 0,
                    toSubmit = targetState == 1,
                    toLoading = targetState == 2,
                    toSuccess = targetState == 3;

            // Whether the transition runs through the first half of the progress range
            boolean ascending;

            // Each mode covers one pair of states in both directions, and the run ascends when
            // leaving the first-named state. For example, state 2 with target 1 gives mode 2,
            // ascending false and values 1 to 2.
            if (fromUnchecked && toSubmit || fromSubmit && toUnchecked) {
                animMode = 0;
                ascending = fromUnchecked;
            } else if (fromSubmit && toLoading || fromLoading && toSubmit) {
                animMode = 2;
                ascending = fromSubmit;
            } else if (fromUnchecked && toLoading || fromLoading && toUnchecked) {
                animMode = 1;
                ascending = fromUnchecked;
            } else if (fromSubmit && toSuccess || fromSuccess && toSubmit) {
                animMode = 3;
                ascending = fromSubmit;
            } else if (fromUnchecked && toSuccess || fromSuccess && toUnchecked) {
                animMode = 4;
                ascending = fromUnchecked;
            } else if (fromLoading && toSuccess || fromSuccess && toLoading) {
                animMode = 5;
                ascending = fromLoading;
            } else {
                throw new IllegalStateException("Animating from " + state + " to " + targetState + " is not supported");
            }
            // A descending run goes from 1 to 2, which draw folds back so the pair's path plays
            // from its far end.
            float fromValue = ascending ? 0F : 1F;
            float toValue = ascending ? 1F : 2F;
            forwardAnimator.setValues(fromValue, toValue);
            forwardAnimator.start();
        }

        // Runs on every start that gets past the running check, even when no transition begins.
        if (reverseAnimator.playState == 1 || reverseAnimator.started) {
            reverseAnimator.cancel();
        }
        invalidateSelf();
    }


    @Override
    public void stop() {
        // While the forward animation plays it is ended and the method returns without clearing
        // running or invalidating; otherwise running is cleared here.
        if (running) {
            if (forwardAnimator.playState == 1 || forwardAnimator.started) {
                forwardAnimator.end();
                return;
            }
        }
        running = false;
        invalidateSelf();
    }

    @Override
    public Drawable mutate() {
        // The drawable gets a new constant state of its own, and the method returns this same
        // instance.
        MorphConstantState constantStateBridge = new MorphConstantState(this);
        this.constantState = constantStateBridge;
        return this;
    }
}
