/*
 * Makes every scroll take the same time: both startScroll overloads hand the stored duration to
 * Scroller and ignore any duration the caller passes.
 */
package libs;

import android.content.Context;
import android.view.animation.Interpolator;
import android.widget.Scroller;

public final class FixedDurationScroller extends Scroller
{
    public final short duration;

    public FixedDurationScroller(Context context, Interpolator interpolator, int duration)
    {
        super(context, interpolator);
        // Stored as a short, so a duration above 32767 ms wraps around.
        this.duration = (short) duration;
    }

    @Override
    public final void startScroll(int startX, int startY, int dx, int dy)
    {
        super.startScroll(startX, startY, dx, dy, this.duration);
    }

    @Override
    public final void startScroll(int startX, int startY, int dx, int dy, int d)
    {
        super.startScroll(startX, startY, dx, dy, this.duration);
    }
}
