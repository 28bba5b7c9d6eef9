/*
 * Runs a timed fade for one of two scroll widgets, picked by kind. Kind 0 targets a FastScroller,
 * using state 4, a full value of 208 and a 200 ms fade. Any other kind targets a ScrollCallback,
 * using state 5, 200 and 250 ms. The first run starts the fade by recording the start time and
 * switching the target's state. After that, a run invalidates the target's view while
 * computeRemaining is above zero, and sets the state back to 0 once it reaches zero.
 */
package libs;

import android.os.SystemClock;

public final class FadeAnimator implements Runnable {
    public short duration;
    public final byte kind;
    public long startTime;
    public final java.lang.Object target;

    public FadeAnimator(java.lang.Object target, byte kind) {
        this.kind = kind;
        this.target = target;
    }

    public int computeRemaining() {
        switch (this.kind) {
            case 0:
                if (((FastScroller) this.target).state != 4) {
                    return 208;
                }
                long currTime = SystemClock.uptimeMillis();
                // The value drops linearly from full to zero over the duration. For example, 100
                // ms into a 200 ms fade gives 208 - 208*100/200 = 104, and any time past start
                // plus duration gives 0.
                return currTime > this.startTime + ((long) this.duration) ? 0 : (int) (208 - ((208 * (currTime - this.startTime)) / ((long) this.duration)));
            default:
                if (((ScrollCallback) this.target).state != 5) {
                    return 200;
                }
                long currTime2 = SystemClock.uptimeMillis();
                return currTime2 > this.startTime + ((long) this.duration) ? 0 : (int) (200 - ((200 * (currTime2 - this.startTime)) / ((long) this.duration)));
        }
    }

    /** Another name of {@link #computeRemaining}: the alpha of the fading thumb. */
    public int getAlpha() { return computeRemaining(); }

    public void run() {
        switch (this.kind) {
            case 0:
                if (((FastScroller) this.target).state != 4) {
                    this.duration = (short) 200;
                    this.startTime = SystemClock.uptimeMillis();
                    ((FastScroller) this.target).setState(4);
                }
                if (computeRemaining() > 0) {
                    ((FastScroller) this.target).view.invalidate();
                    return;
                } else {
                    ((FastScroller) this.target).setState(0);
                    return;
                }
            default:
                if (((ScrollCallback) this.target).state != 5) {
                    this.duration = (short) 250;
                    this.startTime = SystemClock.uptimeMillis();
                    ((ScrollCallback) this.target).setState(5);
                } else if (computeRemaining() > 0) {
                    ((ScrollCallback) this.target).view.invalidate();
                } else {
                    ((ScrollCallback) this.target).setState(0);
                }
                return;
        }
    }
}
