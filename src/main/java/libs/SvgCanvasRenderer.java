package libs;

import android.os.Build;

/**
 * Settings of the renderer that draws SVG documents on a canvas.
 */
public final class SvgCanvasRenderer {
    /** Font hinting is turned off on the paints where the platform allows it (API 14 on). */
    public static final boolean disableHinting = Build.VERSION.SDK_INT >= 14;

    private SvgCanvasRenderer() {
    }
}
