package libs;

import android.view.ViewConfiguration;

/** Sizes of the scroll bars the app draws. */
public final class ScrollBarConfig {

    /** The shortest a thumb is drawn: twice the system's scroll bar thickness, in pixels. */
    public static final int minThumbLength = 2 * ViewConfiguration.get(AppContext.context).getScaledScrollBarSize();

    private ScrollBarConfig() {
    }
}
