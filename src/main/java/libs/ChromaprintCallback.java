/*
 * Turns Chromaprint progress reports into notification text for an AutoTagTask, keyed by the
 * owner's tag while showing this callback's own tag as the second line.
 */
package libs;

import android.webkit.ValueCallback;

/**
 * Callback for Chromaprint tool.
 */
public final class ChromaprintCallback implements ValueCallback {

    public final AutoTagTask owner;
    public final java.lang.String tag;

    public ChromaprintCallback(
            AutoTagTask owner,
            java.lang.String tag) {
        this.owner = owner;
        this.tag = tag;
    }

    @Override
    public final void onReceiveValue(java.lang.Object value) {
        Long[] cb = ((Long[]) value);
        java.lang.String state;

        java.lang.String tag = owner.tag;
        BlockStream bpn = owner.notification;

        // A first element of -1 marks a stage with no count, shown as the search label and an
        // ellipsis.
        if (cb[0] == -1) {
            state = ResHelper.getString(StringResourceIds.search) + "\u2026\n" + this.tag;
            bpn.updateProgress(tag, state);
        } else {
            // Done over total as a percentage: 30 of 120 gives 3000 / 120 = 25; the total must be
            // non-zero or the long division throws.
            int perc = (int) ((cb[0] * 100) / cb[1]);
            state = "Chromaprint: " + perc + "%\n" + this.tag;
            bpn.updateProgress(tag, state);
        }
    }
}
