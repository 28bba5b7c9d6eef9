/*
 * On each result, reads a file's metadata through a ContentRenderer. On success it builds an
 * Editable from the strings and posts a text dialog task to the UI thread. Entries whose path is
 * not URL-like are read from a temporary copy, which the finally block releases whether reading
 * worked or not. A failure whose description contains "password" posts a prompt task to the UI
 * thread and stops, and any other failure shows a failure toast.
 */
package libs;

import android.app.Activity;
import android.net.Uri;
import android.text.Editable;

import com.fenbemex.providers.FileProvider;

/**
 * Reads the metadata of a file and shows it, or asks for a password when
 * reading fails because the file is protected.
 */
public final class PdfMetadataLoader implements DialogAction {

    public final DialogHost callback;
    public final FileInfo entry;
    public final Activity activity;
    public final java.lang.String path;
    public final boolean allowPrompt;
    public final boolean forceReload;
    public final Action4 presenter;

    public PdfMetadataLoader(DialogHost callback, FileInfo entry, Activity activity, java.lang.String path, boolean allowPrompt, boolean forceReload, Action4 presenter) {
        this.callback = callback;
        this.entry = entry;
        this.activity = activity;
        this.path = path;
        this.allowPrompt = allowPrompt;
        this.forceReload = forceReload;
        this.presenter = presenter;
    }

    @Override
    public final void onResult(ActionResult result) {
        DialogHost callback = PdfMetadataLoader.this.callback;
        FileInfo entry = PdfMetadataLoader.this.entry;
        Activity activity = PdfMetadataLoader.this.activity;
        java.lang.String path = PdfMetadataLoader.this.path;
        boolean allowPrompt = PdfMetadataLoader.this.allowPrompt;
        boolean forceReload = PdfMetadataLoader.this.forceReload;
        Action4 presenter = PdfMetadataLoader.this.presenter;
        try {
            ContentRenderer renderer = new ContentRenderer((byte) 1);
            java.lang.String[] meta = null;
            java.io.File buf = null;
            try {
                java.lang.String target = entry.path;
                // Files without a local path are copied to a temporary file first
                if (!StringUtils2.isUrlLike(target)) {
                    buf = entry.createTempFile(null, null);
                    target = buf.getPath();
                }
                Uri uri = FileProvider.buildUri(SdStorage.toFileInfo(target));
                java.lang.String[] read = renderer.read(renderer.createContext(activity, entry.getMimeTypeByExtension()), uri, path);
                TagHelper.canTagFile(entry);
                // meta is assigned only after read returns, so any throw leaves it null.
                meta = read;
            } catch (Throwable th) {
                if (StringUtils2.describe(th).contains("password")) {
                    activity.runOnUiThread(new TaskRunnable4(activity, callback, entry, presenter, allowPrompt, forceReload));
                    // The finally block still runs on this return, so the temporary copy is
                    // released here too.
                    return;
                }
                // meta stays null after this, so the null branch below also logs an error and
                // shows a second toast.
                Toaster.showFailure();
            } finally {
                SdStorage.release(buf, false);
            }
            if (meta == null) {
                AppLog.errorTagged("META_HELPER", "Metadata null!");
                Toaster.showToast(StringResourceIds.failed);
            } else {
                Editable editable = callback.buildEditable(meta);
                activity.runOnUiThread(new TextDialogTask(callback, activity, allowPrompt, forceReload, entry, presenter, editable));
            }
        } catch (Throwable th) {
            // Catches anything thrown outside the inner try, such as from buildEditable or
            // runOnUiThread, and only logs it.
            AppLog.errorTagged("META_HELPER", "showReaderPDF" + StringUtils2.describe(th));
        }
    }

}
