package libs;

import android.view.WindowManager;

/**
 * Lets a window draw into the display cutout area, so the app's own bar colours reach the edge.
 */
public final class CutoutHelper {

    private CutoutHelper() {
    }

    /**
     * API 30+: the window always extends into the cutout, on every edge.
     */
    public static void setAlways(WindowManager.LayoutParams params) {
        params.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_ALWAYS;
    }

    /**
     * API 28-29: the window extends into cutouts on the short edges of the screen.
     */
    public static void setShortEdges(WindowManager.LayoutParams params) {
        params.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
    }
}
