package libs;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;

import com.fenbemex.activities.BrowseActivity;

import java.util.HashSet;
import java.util.LinkedHashSet;

/**
 * Shares the selected files (kind 1): either their paths go to the clipboard, or a send intent
 * for them, with the given type and the extras of extraIntent, goes to the chooser.
 */
public final class ShareRunnable implements Runnable {
    public final BrowseActivity activity;
    public final boolean copyToClipboard;
    public final HashSet files;
    public final String mimeType;
    public final Intent extraIntent;
    public final byte kind;

    public ShareRunnable(BrowseActivity activity, boolean copyToClipboard, HashSet files, String mimeType, Intent extraIntent, byte kind) {
        this.activity = activity;
        this.copyToClipboard = copyToClipboard;
        this.files = files;
        this.mimeType = mimeType;
        this.extraIntent = extraIntent;
        this.kind = kind;
    }

    @Override
    public void run() {
        try {
            if (copyToClipboard) {
                StringBuilder paths = new StringBuilder();
                for (Object file : files) {
                    if (paths.length() > 0) {
                        paths.append('\n');
                    }
                    paths.append(((FileInfo) file).path);
                }
                ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
                clipboard.setPrimaryClip(ClipData.newPlainText("paths", paths.toString()));
                Toaster.show(StringResourceIds.text_copied);
                return;
            }
            Intent intent = FileFormatUtils.buildShareIntent(new LinkedHashSet(files), false);
            if (mimeType != null) {
                intent.setType(mimeType);
            }
            if (extraIntent != null && extraIntent.getExtras() != null) {
                intent.putExtras(extraIntent.getExtras());
            }
            activity.startActivity(Intent.createChooser(intent, ResHelper.getString(StringResourceIds.share)));
        } catch (Throwable th) {
            AppLog.errorFormat("BROWSE", "SHARE", StringUtils2.describe(th));
            Toaster.showFailure();
        }
    }
}
