/*
 * Static helpers that each pass one call to the Android or Java object given as an argument. A
 * null argument throws NullPointerException when that call is made. noop does nothing, and
 * abandonAudioFocusRequest only calls abandonAudioFocus.
 */
package libs;

import android.graphics.Paint;
import android.media.AudioFocusRequest;
import android.media.AudioManager;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public abstract class FocusUtils {
    public static void setFontVariation(Paint paint, java.lang.String settings) {
        paint.setFontVariationSettings(settings);
    }

    public static void abandonAudioFocusRequest(AudioManager manager, AudioFocusRequest request) { abandonAudioFocus(manager, request); }

    public static void abandonAudioFocus(AudioManager manager, AudioFocusRequest request) {
        manager.abandonAudioFocusRequest(request);
    }

    /**
     * The same call is made on a ViewGroup, a FrameLayout and a FastScrollListView through three
     * methods with the parameter types kept separate.
     */
    public static void disableFocusHighlight(ViewGroup group) {
        group.setDefaultFocusHighlightEnabled(false);
    }

    public static void disableFrameFocusHighlight(FrameLayout layout) {
        layout.setDefaultFocusHighlightEnabled(false);
    }

    public static void destroyProcess(Process process) {
        process.destroyForcibly();
    }

    public static void disableCustomGroupFocusHighlight(FastScrollListView group) {
        group.setDefaultFocusHighlightEnabled(false);
    }

    public static void destroyHolderProcess(ProcessHolder holder) {
        holder.destroyForcibly();
    }

    public static void noop() {
    }
}
