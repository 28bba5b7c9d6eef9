/*
 * Animates touch feedback as a fading fill, either a circle growing from the touch point or the
 * whole rectangle. onTouchEvent or start arms a run and begins it by posting tickTask to the
 * handler. The owner's draw calls then advance one step per frame, schedule the next tick and
 * report when the run ends. step, armed and running carry the state between these calls.
 */
package libs;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Handler;
import android.view.MotionEvent;

import com.fenbemex.AppImpl;

public final class RippleEffect {
    public final short maxAlpha = 255;
    public int step = 0;
    public final short duration;
    public final short delay;
    public final boolean rectMode;
    public float touchX;
    public float touchY;
    public final Handler handler;
    public final Runnable tickTask;
    public final Paint paint;
    public boolean armed;
    public boolean running;

    public RippleEffect(Runnable tickTask, int color, int mode) {
        // Defaults to a 150 ms run with a 400 ms pause after the first frame.
        this(tickTask, color, 150, 400, mode);
    }

    public RippleEffect(Runnable tickTask, int color, int duration, int delay, int mode) {
        this.touchX = this.touchY = -1.0F;
        this.handler = AppContext.getMainHandler();
        this.tickTask = tickTask;
        this.duration = (short) duration;
        this.delay = (short) delay;
        this.rectMode = mode != 0;
        // Flag value 1 is Paint.ANTI_ALIAS_FLAG.
        this.paint = new Paint(1);
        this.paint.setStyle(Paint.Style.FILL);
        this.paint.setColor(color);
    }

    /**
     * Each step stands for 10 ms, so with duration 150 steps 0 to 14 are drawn, and the call at
     * step 15 stops the run and returns true; that is the only case that returns true.
     */
    public final boolean draw(Canvas canvas, int width, int height) {
        if (this.running) {
            if (this.duration <= 10 * this.step) {
                this.running = false;
                this.step = 0;
                return true;
            }
            long delay = this.step == 0 ? (long) this.delay : 10L;
            this.handler.postDelayed(this.tickTask, delay);
            // Alpha falls linearly from 255; at step 5 of a 150 ms run it is 255 - 50/150 * 255 =
            // 170.
            int alpha = (int) ((float) this.maxAlpha - ((float) 10 * this.step) / ((float) this.duration) * (float) this.maxAlpha);
            this.paint.setAlpha(alpha);
            float max = Math.max(width, height);
            if (this.rectMode) {
                if (this.rectMode) canvas.drawRect(0F, 0F, width, height, this.paint);
            } else {
                // The radius grows toward max(width, height), reaching one third of it at step 5
                // of a 150 ms run.
                float radius = (float) (10 * this.step) / ((float) this.duration) * max;
                canvas.drawCircle(this.touchX, this.touchY, radius, this.paint);
            }
            ++this.step;
        }
        return false;
    }

    public final void onTouchEvent(MotionEvent event) {
        // A null event acts as a press at 0,0, which lets callers trigger the ripple without a
        // real touch.
        this.armed = event == null || event.getAction() == MotionEvent.ACTION_DOWN || event.getAction() == MotionEvent.ACTION_MOVE;
        // In rect mode this only arms the effect; a separate start call must begin the run.
        if (!this.rectMode && (event == null || event.getAction() == MotionEvent.ACTION_DOWN)) {
            this.touchX = event == null ? 0F : event.getX();
            this.touchY = event == null ? 0F : event.getY();
            this.start();
        }
    }

    /**
     * Does nothing while the touch-effect setting is off or a run is in progress. Otherwise it
     * resets step and drops any pending tick, then begins a run only if armed, clearing armed so
     * one press gives one run.
     */
    public final void start() {
        if (AppImpl.settings.isTouchEffectEnabled()) {
            if (!this.running) {
                this.step = 0;
                this.handler.removeCallbacks(this.tickTask);
                if (this.armed) {
                    this.armed = false;
                    this.running = true;
                    this.handler.post(this.tickTask);
                }
            }
        }
    }
}
