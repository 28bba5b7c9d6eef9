/*
 * Runs one of two timer jobs, chosen by the kind fixed at construction. Kind 0 sends a heartbeat
 * PING over a Cast channel to "receiver-0". Any other kind re-posts a slider layout's runnable on
 * its handler. obj must be a CastChannel for kind 0 and a MiSliderLayout otherwise, or run throws
 * ClassCastException.
 */
package libs;

import android.os.Handler;

import com.fenbemex.widgets.MiSliderLayout;

import java.io.IOException;
import java.util.TimerTask;

/**
 * Kind 0 sends a Cast heartbeat; any other kind re-posts the slider layout's runnable.
 */
public final class PingTimerTask extends TimerTask
{
    public final byte kind;

    public final java.lang.Object obj;

    public PingTimerTask(java.lang.Object object, byte kind)
    {
        this.kind = kind;

        this.obj = object;
    }

    @Override
    public final void run()
    {
        switch (kind)
        {
            case 0:
                try
                {
                    ((CastChannel) obj).sendMessage(
                            "urn:x-cast:com.google.cast.tp.heartbeat", new PingMessage(),
                            "receiver-0");
                }
                catch (IOException e)
                {
                    // The failure is only logged, so a repeating timer goes on firing.
                    CastChannel.logError("Error while sending 'PING'", e);
                }
                break;
            default:
            {
                MiSliderLayout layout = (MiSliderLayout) obj;

                Handler handler = layout.handler;

                SliderRunnable runnable = layout.postTask;

                // Dropping pending posts first leaves at most one copy of the runnable queued.
                handler.removeCallbacks(runnable);

                handler.post(runnable);
                break;
            }
        }
    }
}
