/*
 * Runs one of three background file jobs chosen by kind, which also fixes how the untyped fields
 * are cast back in onResult. Kind 0 may read a file's metadata with a password and posts the
 * metadata dialog to the UI thread. Kind 1 writes metadata into a new file, swaps it in for the
 * original and posts the result. Kind 2, and any other kind, streams a file into the owner's
 * importFromStream. Failures mostly end in a toast, and anything thrown past the handlers is
 * rethrown unchecked through sneakyThrow.
 */
package libs;

import android.app.Activity;
import android.view.KeyEvent;
import android.widget.CheckBox;

import com.fenbemex.activities.SQLiteEditorActivity;
import com.fenbemex.widgets.MiEditText;

import java.io.Closeable;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.HashSet;
import java.util.Locale;

public final class FileOpTask implements DialogAction {
    /**
     * Every other field holds a different value for each kind, so each constructor's assignments
     * must match the casts in its branch of onResult.
     */
    public final byte kind;
    public final Object primary;
    /**
     * In kind 1 this is the file being written, not the file it replaces, which is held in
     * primary.
     */
    public final FileInfo book;
    public final Object label;
    public final Object extra;
    public final KeyEvent.Callback target;
    public final Object secondary;

    public FileOpTask(DialogHost dialog, HashSet unlocked, FileInfo fileParam, String removedAuth,
                      Activity activity, Action4 action) {
        this.kind = 0;
        this.primary = dialog;
        this.extra = unlocked;
        this.book = fileParam;
        this.label = removedAuth;
        this.target = activity;
        this.secondary = action;
    }

    /**
     * The first argument becomes book, the output file, and parent becomes primary, the file to be
     * replaced; the progress dialog goes in label.
     */
    public FileOpTask(FileInfo fileParam, FileInfo parent, TagEditorView tagView, Object[] metaArray,
                      Activity activity, Action4 action, MessageDialog progH) {
        this.kind = 1;
        this.book = fileParam;
        this.primary = parent;
        this.extra = metaArray;
        this.target = activity;
        this.secondary = action;
        this.label = progH;
    }

    public FileOpTask(CsvImportListener textValue, FileInfo fileInfo, String addPassword,
                      CheckBox prefetchCheckBox, MiEditText field1, MiEditText field2) {
        this.kind = 2;
        this.primary = textValue;
        this.book = fileInfo;
        this.label = addPassword;
        this.extra = prefetchCheckBox;
        this.target = field1;
        this.secondary = field2;
    }

    @Override public final void onResult(ActionResult res) {
        try {
            Closeable closeable = null;
            switch (kind) {
                default: {
                    CsvImportListener textValue = (CsvImportListener) primary;
                    String addPassword = (String) label;
                    CheckBox prefetchCheckBox = (CheckBox) extra;
                    MiEditText field1 = (MiEditText) target;
                    MiEditText field2 = (MiEditText) secondary;
                    // Must run on an InterruptibleThread; any other thread fails this cast.
                    InterruptibleThread interruptibleThread = (InterruptibleThread) Thread.currentThread();
                    InputStream stream2;
                    try {
                        stream2 = book.openInput(0L);
                    } catch (Throwable throwable) {
                        ByteUtils2.closeStream(closeable);
                        throw throwable;
                    }
                    try {
                        // An interrupt before the import starts skips it, but the stream is still
                        // closed below.
                        if (!interruptibleThread.isInterrupted()) {
                            // Each separator field must hold at least one character; only the
                            // first character is used, and an empty field throws.
                            textValue.owner.importFromStream(
                                stream2,
                                addPassword,
                                prefetchCheckBox.isChecked(),
                                field1.getText().charAt(0),
                                field2.getText().charAt(0),
                                interruptibleThread);
                        }
                    } catch (Throwable throwable) {
                        ByteUtils2.closeStream(stream2);
                        throw throwable;
                    }
                    ByteUtils2.closeStream(stream2);
                    return;
                }
                case 1: {
                    FileInfo fileParam = (FileInfo) primary;
                    Object[] metaArray = (Object[]) extra;
                    Activity activity = (Activity) target;
                    Action4 action = (Action4) secondary;
                    MessageDialog progH = (MessageDialog) label;
                    // Set right after the original is deleted, so that a later failure in the
                    // rename or the dispatch keeps book, which is then the only copy.
                    boolean originalDeleted = false;
                    try {
                        OutputStream stream2 = book.openOutput(false);
                        closeable = stream2;
                        // Lowercasing with Locale.ROOT keeps the match independent of the device
                        // locale. Each hash case is confirmed with equals, and any other extension
                        // throws into the catch below.
                        String ext = fileParam.extension.toLowerCase(Locale.ROOT);
                        switch (ext.hashCode()) {
                            case 110834:
                                if (ext.equals("pdf")) {
                                    ByteCodec.writePdf(metaArray, stream2);
                                    break;
                                }
                                throw new Exception("WHAT?!");
                            case 3357033:
                                if (ext.equals("mobi")) {
                                    TagEditorView.writeMobi(metaArray, stream2);
                                    break;
                                }
                                throw new Exception("WHAT?!");
                            case 3120248:
                                if (ext.equals("epub")) {
                                    ByteCodec.writeEpub(metaArray, stream2);
                                    break;
                                }
                                throw new Exception("WHAT?!");
                            default:
                                throw new Exception("WHAT?!");
                        }
                        // Closed before the delete and rename so all written data is flushed
                        // first.
                        ByteUtils2.closeStream(closeable);
                        // Replace the original file with the newly written one
                        if (fileParam.delete(0)) {
                            originalDeleted = true;
                            // If the delete fails, nothing is renamed and the catch removes book
                            // and shows the failure toast.
                            book.getFileSystem().rename(book, fileParam.getName());
                            // Looks the file up again by the original path so the action receives
                            // an entry for the renamed file.
                            FileInfo fileInfo = fileParam.getFileSystem().getFile(fileParam.path);
                            activity.runOnUiThread(new DispatchTask2(action, fileInfo, progH, (byte) 24));
                        } else {
                            throw new Exception("delete failed");
                        }
                    } catch (Throwable throwable) {
                        try {
                            // On any failure while the original still exists, the partly written
                            // book is removed.
                            if (!originalDeleted) {
                                book.delete(0);
                            }
                            Toaster.cancel();
                            Toaster.show(StringResourceIds.failed);
                        } catch (Throwable cleanupError) {
                            ByteUtils2.closeStream(closeable);
                            throw cleanupError;
                        }
                    }
                    ByteUtils2.closeStream(closeable);
                    return;
                }
                case 0: {
                    DialogHost dialog = (DialogHost) primary;
                    HashSet unlocked = (HashSet) extra;
                    FileInfo fileInfo = book;
                    String addPassword = (String) label;
                    Activity activity = (Activity) target;
                    Action4 action = (Action4) secondary;
                    try {
                        TagEditorView tagView = new TagEditorView();
                        Object[] metaArray;
                        // Metadata is read only when the set holds exactly one entry; otherwise a
                        // blank 12-slot array is passed on.
                        if (unlocked.size() == 1) {
                            InputStream stream2 = fileInfo.openInput(0L);
                            closeable = stream2;
                            metaArray = ByteCodec.readMetadata(stream2, addPassword);
                            ByteUtils2.closeStream(closeable);
                        } else {
                            metaArray = new Object[12];
                        }
                        // Checked before posting so a cancelled operation opens no dialog; the
                        // InterruptedException falls into the catch and shows the failure toast.
                        if (DialogHolder.isCancelled()) {
                            throw new InterruptedException();
                        }
                        activity.runOnUiThread(
                            new MetadataDialogTask(
                                dialog, activity, tagView, metaArray, unlocked, fileInfo, addPassword, action));
                    } catch (Throwable err) {
                        try {
                            // An incorrect password is recognised by the ending of the error text.
                            // Instead of a toast, it posts Worker kind 4 on the UI thread with the
                            // same dialog, set, file and action.
                            if (err.toString().endsWith("password is incorrect")) {
                                activity.runOnUiThread(
                                    new Worker(dialog, activity, unlocked, fileInfo, action, (byte) 4));
                            } else {
                                Toaster.cancel();
                                Toaster.show(StringResourceIds.failed);
                            }
                        } catch (Throwable cleanupError) {
                            ByteUtils2.closeStream(closeable);
                            throw cleanupError;
                        }
                    }
                    ByteUtils2.closeStream(closeable);
                    return;
                }
            }
        } catch (Throwable error) {
            // Checked exceptions leave through sneakyThrow, since onResult declares none.
            throw sneakyThrow(error);
        }
    }

    // Rethrows any throwable without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // Erasure makes the cast unchecked, so the original throwable is thrown unchanged; the
        // return type only lets callers write throw.
        throw (T) thrown;
    }
}
