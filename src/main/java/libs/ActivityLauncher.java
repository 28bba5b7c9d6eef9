package libs;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

/** Starts a screen, reporting a failure instead of throwing; see ViewUtils.startActivitySafely. */
public final class ActivityLauncher {

    private ActivityLauncher() {
    }

    public static void start(Context context, Intent intent, Bundle options) {
        ViewUtils.startActivitySafely(context, intent, options);
    }
}
