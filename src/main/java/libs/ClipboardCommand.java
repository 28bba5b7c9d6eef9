/*
 * Runs one of two actions chosen by the kind given at construction: kind 0 opens the preference
 * screen for the stored text, and every other kind copies that text to the clipboard and shows a
 * "copied" toast.
 */
package libs;

import com.fenbemex.activities.BaseActivity;
import com.fenbemex.activities.PreferenceActivity;

public final class ClipboardCommand implements Action3 {
    public final byte kind;
    public final java.lang.String text;

    public ClipboardCommand(byte kind, java.lang.String text) {
        this.kind = kind;
        this.text = text;
    }

    /**
     * Ignores its arguments and always returns true, whichever branch runs.
     */
    @Override
    public final boolean run(java.lang.Object[] objArr) {
        boolean z = PreferenceActivity.updateInProgress;
        switch (this.kind) {
            case 0:
                BaseActivity ctx;
                java.lang.String str = this.text;
                // With no current activity the screen is opened with a null context.
                if (AppContext.currentActivity != null) {
                    ctx = AppContext.currentActivity;
                } else {
                    ctx = null;
                }
                Addon.findByName(str);
                PreferenceActivity.open(ctx, str);
                break;
            case 1:
                ViewUtils.copyToClipboard(this.text, null);
                // Cancels any earlier toast before the new one is shown.
                Toaster.cancel();
                Toaster.show(StringResourceIds.text_copied);
                break;
            default:
                ViewUtils.copyToClipboard(this.text, null);
                Toaster.cancel();
                Toaster.show(StringResourceIds.text_copied);
                break;
        }
        return true;
    }
}
