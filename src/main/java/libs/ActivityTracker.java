package libs;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

/**
 * Follows the app's screens as they come to the front and leave it, so that code that runs off
 * the screens (a connection asking to trust a host key) can show a dialog over the one in front.
 * Registered with the application as its activity lifecycle callbacks.
 */
public final class ActivityTracker implements Application.ActivityLifecycleCallbacks {
    /** The screen in front, or null when none is. */
    public static volatile Activity current;

    @Override
    public void onActivityResumed(Activity activity) {
        current = activity;
    }

    @Override
    public void onActivityPaused(Activity activity) {
        if (current == activity) {
            current = null;
        }
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        if (current == activity) {
            current = null;
        }
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        // A created screen is not in front until it resumes.
    }

    @Override
    public void onActivityStarted(Activity activity) {
        // A started screen is not in front until it resumes.
    }

    @Override
    public void onActivityStopped(Activity activity) {
        // It left the front when it paused.
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        // Nothing of the tracker is kept with the screen's state.
    }
}
