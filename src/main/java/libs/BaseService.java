package libs;

import android.app.Service;
import android.content.Intent;

/**
 * Base of the streaming and TCP services: a {@link MixServiceBase} whose start hook a subclass
 * overrides as onStartCommand(Intent) or startServer(Intent).
 */
public abstract class BaseService extends MixServiceBase {

    @Override
    public int getStartMode(Intent intent) {
        return onStartCommand(intent);
    }

    /** Handles a start intent; returns a start mode, -1 for START_NOT_STICKY. */
    public int onStartCommand(Intent intent) {
        return startServer(intent);
    }

    /** See {@link #onStartCommand(Intent)}; by default the service stays sticky. */
    public int startServer(Intent intent) {
        return Service.START_STICKY;
    }

    /** Stops the service of the class. */
    public static void stop(Class clz) {
        MixServiceBase.stopService(clz, null);
    }
}
