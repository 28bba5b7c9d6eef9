package libs;

import android.os.Handler;

/**
 * Handler helpers.
 */
public abstract class HandlerUtils {

    /** The handler of the main (UI) thread, shared by the app. */
    public static Handler getMainHandler() {
        return AppContext.getMainHandler();
    }
}
