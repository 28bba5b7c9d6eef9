package libs;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import com.fenbemex.activities.PreferenceActivity;

/**
 * A tapped link of the changelog: kind 0 opens the download address, kinds 1 and 2 copy the MD5
 * or SHA-1 checksum to the clipboard.
 */
public final class LinkClickListener implements Action3 {
    public final byte kind;
    public final String text;

    public LinkClickListener(byte kind, String text) {
        this.kind = kind;
        this.text = text;
    }

    @Override
    public boolean execute(Object... args) {
        if (kind == 0) {
            Context context = args != null && args.length > 0 && args[0] instanceof View
                    ? ((View) args[0]).getContext() : null;
            Activity activity = context instanceof Activity ? (Activity) context : null;
            return PreferenceActivity.openUrl(activity, text);
        }
        boolean copied = ViewUtils.copyToClipboard(text, null);
        if (copied) {
            Toaster.cancel();
            Toaster.show(StringResourceIds.text_copied);
        }
        return copied;
    }
}
