package libs;

import android.content.pm.ActivityInfo;
import android.hardware.SensorManager;
import android.view.OrientationEventListener;

import com.fenbemex.activities.ToolbarActivity;

/**
 * Turns a viewer screen with the device: the sensor's angle picks one of the four orientations,
 * and a change is handed to the screen, after which the callback (if any) runs.
 */
public final class OrientationWatcher extends OrientationEventListener {
    public final ToolbarActivity activity;
    /** Runs after the screen was turned; may be null. */
    public Runnable callback;
    public int lastOrientation = -1;

    public OrientationWatcher(ToolbarActivity activity) {
        this(activity, SensorManager.SENSOR_DELAY_NORMAL);
    }

    public OrientationWatcher(ToolbarActivity activity, int rate) {
        super(activity, rate);
        this.activity = activity;
    }

    @Override
    public final void onOrientationChanged(int degrees) {
        if (degrees == ORIENTATION_UNKNOWN) {
            return;
        }
        int orientation;
        if (degrees >= 315 || degrees < 45) {
            orientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
        } else if (degrees < 135) {
            orientation = ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE;
        } else if (degrees < 225) {
            orientation = ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT;
        } else {
            orientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
        }
        if (orientation != lastOrientation) {
            lastOrientation = orientation;
            activity.setOrientationSafely(orientation);
            if (callback != null) {
                callback.run();
            }
        }
    }
}
