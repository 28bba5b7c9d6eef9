package libs;

import android.app.Activity;

/** Refers to the activity that owns a player or a device request. */
public class ActivityRef {
    public final Activity owner;

    public ActivityRef(Activity owner) {
        this.owner = owner;
    }
}
