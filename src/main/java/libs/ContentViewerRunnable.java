package libs;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.inputmethod.InputMethodManager;

import com.fenbemex.activities.ContentViewerActivity;
import com.fenbemex.providers.FileProvider;

/**
 * Content viewer work: kind 0 (off the UI thread) shares the file shown through a chooser; kind 1
 * opens the soft keyboard on the find box.
 */
public final class ContentViewerRunnable implements Runnable {
    public final ContentViewerActivity activity;
    public final byte kind;

    public ContentViewerRunnable(ContentViewerActivity activity, byte kind) {
        this.activity = activity;
        this.kind = kind;
    }

    @Override
    public final void run() {
        switch (kind) {
            case 0: {
                FileInfo file = activity.currentFile;
                if (file == null) {
                    return;
                }
                try {
                    Uri uri = FileProvider.getUri(file);
                    Intent send = new Intent(Intent.ACTION_SEND);
                    send.setType(file.getMimeType());
                    send.putExtra(Intent.EXTRA_STREAM, uri);
                    send.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    Intent chooser = Intent.createChooser(send, ResHelper.getString(StringResourceIds.share));
                    activity.runOnUiThread(() -> activity.startActivity(chooser));
                } catch (Throwable e) {
                    AppLog.errorTagged("ContentViewerAct", StringUtils2.stackTraceOf(e));
                }
                return;
            }
            default: {
                InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
                if (imm != null) {
                    imm.showSoftInput(activity.findBox, InputMethodManager.SHOW_IMPLICIT);
                }
                return;
            }
        }
    }
}
