package libs;

import android.content.Intent;

/**
 * Base of the widget-started server services: a {@link MixServiceBase} whose start hook is
 * handleCommand(Intent).
 */
public abstract class BaseServerService extends MixServiceBase {

    @Override
    public int getStartMode(Intent intent) {
        return handleCommand(intent);
    }

    /** Handles a start intent; returns a start mode, -1 for START_NOT_STICKY. */
    public abstract int handleCommand(Intent intent);
}
