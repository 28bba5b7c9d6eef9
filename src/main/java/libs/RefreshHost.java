package libs;

import android.content.Context;

/**
 * A progress-circle layout that can be refreshing: while {@link #refreshing} the arc spins, and
 * {@link #listener} is told to refresh when the circle has come in with {@link #notifyListener}
 * set (a pull by the user, not a call from code).
 */
public abstract class RefreshHost extends AnimationHost {
    /** The arc spinning while refreshing (same as {@link #indicator}). */
    public final RingView progressRing;
    public boolean refreshing;
    public boolean notifyListener;
    /** Told to refresh. */
    public Releasable listener;
    /** The circle's top once it came to rest. */
    public int currentTop;

    public RefreshHost(Context context) {
        super(context);
        progressRing = indicator;
    }

    /** Hides the circle, stops the arc and moves the circle back to where it starts. */
    public abstract void reset();
}
