package libs;

import android.app.Activity;

import java.util.HashSet;

/**
 * Reads the metadata of an e-book for the metadata editor and opens the editor on the UI thread:
 * an EPUB's package document or a MOBI book's EXTH records. Mode 1 comes from the viewer on the
 * current screen, mode 0 from another; both read the same way.
 */
public final class SelectionOpTask implements DialogAction {
    public final DialogHost host;
    public final HashSet files;
    public final FileInfo file;
    public final Activity activity;
    public final Action4 callback;
    public final byte mode;

    public SelectionOpTask(DialogHost host, HashSet files, FileInfo file, Activity activity, Action4 callback, byte mode) {
        this.host = host;
        this.files = files;
        this.file = file;
        this.activity = activity;
        this.callback = callback;
        this.mode = mode;
    }

    @Override
    public void onResult(ActionResult result) {
        try {
            boolean epub = "epub".equalsIgnoreCase(file.extension);
            Object[] meta = epub ? TagEditorView.readEpub(file.path) : TagEditorView.readMobi(file.path);
            if (DialogHolder.isCancelled()) {
                return;
            }
            // The editor's layouts: 0 for EPUB, the default one for MOBI.
            activity.runOnUiThread(new MetadataDialogTask(host, activity, new TagEditorView(), meta, files, file,
                    callback, epub ? (byte) 0 : (byte) 2));
        } catch (Throwable e) {
            AppLog.errorTagged("META_HELPER", StringUtils2.describe(e));
            Toaster.show(StringResourceIds.failed);
        }
    }
}
