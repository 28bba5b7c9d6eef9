package libs;

import android.appwidget.AppWidgetManager;
import android.content.Context;

/** The HTTP server widget: its state and its layout; see {@link HttpServerHelper}. */
public final class HttpWidgetHelper {

    private HttpWidgetHelper() {
    }

    /** Whether the HTTP server runs, as the widget shows it. */
    public static boolean isEnabled() {
        return HttpServerHelper.isRunning();
    }

    public static void update(Context context, AppWidgetManager manager, int widgetId, boolean running) {
        HttpServerHelper.updateWidget(context, manager, widgetId, running);
    }
}
