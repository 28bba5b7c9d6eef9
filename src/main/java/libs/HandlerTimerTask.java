/*
 * Timer task that, on each run, posts a ChannelAction with code 20, built from itself, to the
 * Android Handler, so the action runs on the handler's thread rather than the timer's.
 */
package libs;

import android.os.Handler;

import java.util.TimerTask;

public final class HandlerTimerTask extends TimerTask {
    public final FileExistsDialog owner;

    public final Handler handler;

    public HandlerTimerTask(
            FileExistsDialog owner,
            Handler handler) {
        this.owner = owner;
        this.handler = handler;
    }

    @Override
    public final void run() {
        this.handler.post(
                new ChannelAction(
                        this,
                        (byte) 20));
    }
}
