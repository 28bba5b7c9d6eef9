package libs;

import android.content.Intent;
import android.widget.TextView;

import com.fenbemex.activities.CodeEditorActivity;
import com.fenbemex.activities.TextEditorActivity;
import com.fenbemex.widgets.MiEditor;

import java.util.HashSet;

/**
 * Runs one of several deferred commands, chosen by kind:
 * 1 after "save as" in the code editor, when the page keeps its own file: the saved copy is
 *   opened from the result intent, or the page closes when it was saved to close;
 * 2 hashes one file for the rows of a hash dialog and posts the values back to the dialog;
 * 6 installs (flag set) or removes the packages of a set of files;
 * 7 as kind 1, for the text editor.
 * Each kind reads the untyped slots as its own types.
 */
public final class CommandTask implements Runnable {
    public final byte kind;
    public final java.lang.Object first;
    public final java.lang.Object second;
    public final java.lang.Object third;
    public final java.lang.Object fourth;
    public final boolean flag;

    /**
     * Kinds 1, 6 and 7. For kinds 1 and 7: the save-as task, the editor page, the result intent
     * and whether the saved file is opened. For kind 6: the files, two unused slots and whether
     * the files are installed.
     */
    public CommandTask(byte kind, java.lang.Object first, java.lang.Object second, java.lang.Object third, boolean flag) {
        this.kind = kind;
        this.first = first;
        this.second = second;
        this.third = third;
        this.fourth = null;
        this.flag = flag;
    }

    /**
     * Kind 2: the hash dialog, the rows to fill, whether the rows are the dialog's batch and the
     * file to hash.
     */
    public CommandTask(java.lang.Object first, java.lang.Object second, boolean flag, java.lang.Object fourth, byte kind) {
        this.kind = kind;
        this.first = first;
        this.second = second;
        this.third = null;
        this.fourth = fourth;
        this.flag = flag;
    }

    @Override
    public final void run() {
        switch (kind) {
            case 1: {
                SaveAsTask task = (SaveAsTask) first;
                EditorView editor = (EditorView) second;
                Intent intent = (Intent) third;
                CodeEditorActivity activity = (CodeEditorActivity) task.context;
                if (flag) {
                    activity.startLoadThread(intent, -3);
                } else {
                    activity.closeEditor(editor);
                }
                break;
            }
            case 2: {
                HashDialog dialog = (HashDialog) first;
                TextView[] rows = (TextView[]) second;
                FileInfo file = (FileInfo) fourth;
                // Each row carries its algorithm name under the enter_key tag; one pass over the
                // file feeds all of them.
                java.lang.String[] names = new java.lang.String[rows.length];
                for (int i = 0; i < rows.length; i++) {
                    names[i] = (java.lang.String) rows[i].getTag(StringRes.enter_key);
                }
                java.lang.String[] hashes = HashUtils.computeHashes(file.openStream(0L), file.getFileSystem().getChunkSize(), names);
                if (hashes == null) {
                    // A failed read leaves every row blank, which the dialog shows as unknown.
                    hashes = new java.lang.String[rows.length];
                }
                if (!dialog.dismissed) {
                    dialog.mainHandler.post(new TaskRunnable6(dialog, hashes, Thread.currentThread(), rows, (byte) 6));
                }
                break;
            }
            case 6:
                PackageHelper.checkRemovable((HashSet) first, flag, (Callback) second);
                break;
            default: {
                SaveAsTask task7 = (SaveAsTask) first;
                MiEditor editor7 = (MiEditor) second;
                Intent intent7 = (Intent) third;
                TextEditorActivity activity7 = (TextEditorActivity) task7.context;
                if (flag) {
                    activity7.loadIntent(intent7, 0);
                } else {
                    activity7.closePage(editor7.getScrollView());
                }
                break;
            }
        }
    }
}
