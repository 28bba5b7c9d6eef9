/*
 * On dismissal, reruns the shared theme action if the display density differs from the value given
 * at construction.
 */
package libs;

import android.content.DialogInterface;

public final class ThresholdDismissListener implements DialogInterface.OnDismissListener {
    public final float threshold;

    public ThresholdDismissListener(float threshold) {
        this.threshold = threshold;
    }

    @Override
    public final void onDismiss(DialogInterface dialog) {
        // This is an exact float comparison: a threshold of 2.0 with a density of 2.0 skips the
        // rerun, while any other density triggers it.
        if (UiConstants.density != this.threshold) {
            UiConstants.themeHolder.execute(new java.lang.Object[0]);
        }
    }
}
