package libs;

import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Handler;

/**
 * Holder shared by several callers, each using its own fields: an activity found for an intent
 * (resolveInfo, intent), a remembered default app (packageName, className, alwaysUse,
 * excludeFromRecents), a file opened through the file provider (entry, proxyEnabled, request,
 * listener), and the player screen's bridge (activity, handler, buffering), whose show methods
 * post the matching {@link PlayerTask3} to the screen's handler.
 */
public class ResolvedActivity {
    public ResolveInfo resolveInfo;
    public Intent intent;

    /** Package and class of a remembered default app. */
    public Object packageName;
    public Object className;
    public boolean alwaysUse;
    public boolean excludeFromRecents;

    /** The file opened through the provider, whether it goes through the proxy, and the request. */
    public Object entry;
    public boolean proxyEnabled;
    public Object request;
    /** Told when the opened file is closed. */
    public Object listener;

    /** The player screen and its handler; buffering is set while the player waits for data. */
    public Object activity;
    public Object handler;
    public boolean buffering;

    public ResolvedActivity() {
    }

    public ResolvedActivity(ResolveInfo resolveInfo, Intent intent) {
        this.resolveInfo = resolveInfo;
        this.intent = intent;
    }

    /** Shows the play button (playback paused), on the screen's thread. */
    public void showPaused() {
        ((Handler) handler).post(new PlayerTask3(this, (byte) 3));
    }

    /** Shows the pause button (playback running), on the screen's thread. */
    public void showResumed() {
        ((Handler) handler).post(new PlayerTask3(this, (byte) 0));
    }

    public void showPlaying() {
        showResumed();
    }
}
