/*
 * Holds shared static UI state: the main-thread handler, a display density starting at 1, a
 * GridSettingsTask built with mode 1 and a theme holder.
 */
package libs;

import android.os.Handler;

public abstract class UiConstants {
    public static final Handler mainHandler = AppContext.handler();
    public static float density = 1;
    public static final GridSettingsTask lock = new GridSettingsTask((byte) 1);
    public static ActionHandler2 themeHolder;
}
