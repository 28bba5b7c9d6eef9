package libs;

import android.content.Intent;

import com.fenbemex.activities.ConfigServerWidget;
import com.fenbemex.services.TCPServerService;

/**
 * Starts and stops the TCP server as its widget does: by sending the widget's intent to
 * {@link TCPServerService}, which toggles the server.
 */
public final class ServerActions {
    /** Mode: start the server unless it runs. */
    public static final int START = 0;
    /** Mode: stop the server if it runs. */
    public static final int STOP = 1;
    /** Mode: start it when stopped, stop it when running. */
    public static final int TOGGLE = 2;

    private ServerActions() {
    }

    /** Sends the toggle intent when mode asks for a change; rootPath (may be null) is its home. */
    public static void toggle(java.lang.String rootPath, int mode) {
        boolean running = TCPServerService.isServerRunning();
        if ((mode == START && running) || (mode == STOP && !running)) {
            return;
        }
        Intent intent = ConfigServerWidget.createServiceIntent(AppContext.context, 4);
        if (rootPath != null) {
            intent.putExtra("root", rootPath);
        }
        AppContext.context.startService(intent);
    }
}
