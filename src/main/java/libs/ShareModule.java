package libs;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.fenbemex.ProgressListener;
import com.fenbemex.providers.FileProvider;

import java.util.ArrayList;
import java.util.List;

/**
 * Sends files to other apps through the system's share sheet. The listener hears the outcome: no
 * message when the sheet was shown, else why it was not (nothing to send, or the error).
 */
public final class ShareModule {

    /** The module does its own sending. */
    public ShareModule getHandler() {
        return this;
    }

    /**
     * Shares items (FileInfo); null or an empty list shares nothing. The listener is told on
     * the calling thread.
     */
    public void share(final Activity activity, List items, ProgressListener listener) {
        if (items == null || items.isEmpty()) {
            listener.onFinished(ResHelper.getString(StringResourceIds.no_item));
            return;
        }
        try {
            final ArrayList<Uri> uris = new ArrayList<>(items.size());
            for (Object o : items) {
                uris.add(FileProvider.buildUri((FileInfo) o));
            }
            final Intent intent;
            if (uris.size() == 1) {
                intent = new Intent(Intent.ACTION_SEND);
                intent.putExtra(Intent.EXTRA_STREAM, uris.get(0));
            } else {
                intent = new Intent(Intent.ACTION_SEND_MULTIPLE);
                intent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, uris);
            }
            intent.setType("*/*");
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            activity.runOnUiThread(() -> activity.startActivity(
                    Intent.createChooser(intent, ResHelper.getString(StringResourceIds.share))));
            listener.onFinished(null);
        } catch (Throwable e) {
            listener.onFinished(StringUtils2.describe(e));
        }
    }
}
