package libs;

import android.content.Intent;
import android.net.Uri;

import com.fenbemex.activities.BrowseActivity;

/**
 * Follow-ups of an intent the browse screen handled: kinds 0 and 1 show the error that stopped
 * an open or an extraction, kind 2 hands a torrent link to the app that handles it.
 */
public final class BrowseTask2 implements Runnable {
    public final BrowseActivity activity;
    public final String text;
    public final byte kind;

    public BrowseTask2(BrowseActivity activity, String text, byte kind) {
        this.activity = activity;
        this.text = text;
        this.kind = kind;
    }

    @Override
    public void run() {
        switch (kind) {
            case 2:
                activity.runOnUiThread(() -> {
                    try {
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(text));
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        activity.startActivity(intent);
                    } catch (Throwable th) {
                        Toaster.show(activity, StringUtils2.describe(th), 1, false);
                    }
                });
                return;
            default:
                Toaster.show(activity, text, 1, false);
        }
    }
}
