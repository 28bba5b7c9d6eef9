/*
 * Static one-line wrappers around platform calls: a one-shot vibration effect, the shared-library
 * list, pin-shortcut requests, media seeking, turning off WebView safe browsing, and turning off
 * the default focus highlight on several list, scroll, slider, pager and grid views. The methods
 * share no state and may be called in any order.
 */
package libs;

import android.content.IntentSender;
import android.content.pm.PackageManager;
import android.content.pm.ShortcutInfo;
import android.content.pm.ShortcutManager;
import android.media.MediaPlayer;
import android.os.VibrationEffect;
import android.webkit.WebSettings;

import com.fenbemex.widgets.MiDraggableListView;
import com.fenbemex.widgets.MiListView;
import com.fenbemex.widgets.MiScrollView;
import com.fenbemex.widgets.MiSliderLayout;
import com.fenbemex.widgets.MiViewPager;

public abstract class CompatUtils {

    public static VibrationEffect vibrate(long millis) {
        // Vibrates once for the given milliseconds; DEFAULT_AMPLITUDE leaves the strength to the
        // device.
        return VibrationEffect.createOneShot(millis, VibrationEffect.DEFAULT_AMPLITUDE);
    }

    public static java.util.List getSharedLibraries(final PackageManager pm) {
        return pm.getSharedLibraries(0);
    }

    public static void requestPinShortcut(final ShortcutManager pm, ShortcutInfo shortcut, IntentSender confirmCallback) {
        pm.requestPinShortcut(shortcut, confirmCallback);
    }

    public static void seekTo(final MediaPlayer player, long value) {
        // SEEK_CLOSEST_SYNC lands on the sync frame nearest to the given millisecond time, which
        // may differ from that time.
        player.seekTo(value, MediaPlayer.SEEK_CLOSEST_SYNC);
    }

    public static void disableSafeBrowsing(WebSettings webSettings) {
        webSettings.setSafeBrowsingEnabled(false);
    }

    /**
     * Turns off the highlight the platform draws by default when the view gains focus.
     */
    public static void disableDraggableListFocusHighlight(MiDraggableListView view) {
        view.setDefaultFocusHighlightEnabled(false);
    }

    public static void disableListFocusHighlight(MiListView view) {
        view.setDefaultFocusHighlightEnabled(false);
    }

    public static void disableScrollFocusHighlight(MiScrollView view) {
        view.setDefaultFocusHighlightEnabled(false);
    }

    /** Another name of {@link #disableScrollFocusHighlight}. */
    public static void applyTo(MiScrollView view) { disableScrollFocusHighlight(view); }

    public static void disableSliderFocusHighlight(MiSliderLayout view) {
        view.setDefaultFocusHighlightEnabled(false);
    }

    public static void disablePagerFocusHighlight(MiViewPager view) {
        view.setDefaultFocusHighlightEnabled(false);
    }

    public static void disableFocusHighlight(FileGridView view) {
        view.setDefaultFocusHighlightEnabled(false);
    }

}
