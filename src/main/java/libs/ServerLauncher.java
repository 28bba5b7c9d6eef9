package libs;

import android.content.Intent;

import com.fenbemex.services.WebDavServerService;

/**
 * Starts and stops the WebDAV server as its widget does: by sending the widget's intent to
 * {@link WebDavServerService}, which toggles the server.
 */
public final class ServerLauncher {
    /** The widget id WebDavServerService accepts. */
    private static final int WIDGET_ID = 132473;

    private ServerLauncher() {
    }

    /**
     * Sends the toggle intent when mode asks for a change (0 start, 1 stop, 2 toggle); rootPath
     * (may be null) is the server's home.
     */
    public static void toggle(java.lang.String rootPath, int mode) {
        boolean running = WebDavServerService.isRunning();
        if ((mode == ServerActions.START && running) || (mode == ServerActions.STOP && !running)) {
            return;
        }
        Intent intent = new Intent(AppContext.context, WebDavServerService.class);
        intent.putExtra("appWidgetId", WIDGET_ID);
        if (rootPath != null) {
            intent.putExtra("root", rootPath);
        }
        AppContext.context.startService(intent);
    }
}
