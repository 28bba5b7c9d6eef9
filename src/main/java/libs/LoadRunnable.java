package libs;

import android.content.Intent;
import android.net.Uri;

import com.fenbemex.activities.CodeEditorActivity;

import java.util.ArrayList;
import java.util.Collections;

/**
 * Loads on a worker thread. Kind 0 lists the folder a {@link FileBrowserDialog} shows (folders
 * first, then files when the dialog takes files, each by name) and puts the list in the dialog.
 * Kind 2 opens the file an intent names in the code editor and shows its tab.
 */
public final class LoadRunnable implements Runnable {
    public final java.lang.Object owner;
    public final int selectedId;
    public final Intent intent;
    public final byte kind;

    public LoadRunnable(FileBrowserDialog dialog, byte kind) {
        this.owner = dialog;
        this.selectedId = 0;
        this.intent = null;
        this.kind = kind;
    }

    public LoadRunnable(CodeEditorActivity activity, int selectedId, Intent intent, byte kind) {
        this.owner = activity;
        this.selectedId = selectedId;
        this.intent = intent;
        this.kind = kind;
    }

    @Override
    public void run() {
        if (kind == 0) {
            listFolder((FileBrowserDialog) owner);
        } else {
            openIntent((CodeEditorActivity) owner);
        }
    }

    private void listFolder(FileBrowserDialog dialog) {
        Thread thread = Thread.currentThread();
        ArrayList<MenuItem2> loaded = new ArrayList<>();
        try {
            ArrayList<FileInfo> entries = new ArrayList<>(dialog.archiveOptions.list(dialog.currentPath));
            Collections.sort(entries, (a, b) -> a.isDirectory() != b.isDirectory() ? (a.isDirectory() ? -1 : 1)
                    : a.getFileName().compareToIgnoreCase(b.getFileName()));
            int id = 0;
            for (FileInfo entry : entries) {
                if (thread.isInterrupted()) {
                    return;
                }
                if (!entry.isDirectory() && !dialog.allowFiles) {
                    continue;
                }
                loaded.add(new MenuItem2(id++, entry.isDirectory() ? dialog.folderIcon : null, entry.getFileName(), "",
                        new java.lang.Object[]{entry}, 0, 0));
            }
        } catch (Throwable th) {
            AppLog.errorTagged("FileBrowser", StringUtils2.stackTraceOf(th));
        }
        dialog.handler.post(() -> {
            if (thread.isInterrupted()) {
                return;
            }
            synchronized (dialog.items) {
                dialog.items.clear();
                dialog.items.addAll(loaded);
                dialog.refreshList();
            }
            FileBrowserDialog.setViewVisible(dialog.progressView, false);
            FileBrowserDialog.setViewVisible(dialog.emptyView, loaded.isEmpty());
        });
    }

    private void openIntent(CodeEditorActivity activity) {
        Uri uri = ViewUtils.getUri(intent);
        FileInfo info = uri == null ? null : ShareUtils.resolveSharedItem(intent, uri);
        FileInfo file = info == null ? null : FileUtils2.fromPath(info.path);
        EditorView editor = file == null ? null : activity.openEditor(file, intent, selectedId);
        activity.intentPending = false;
        if (Thread.currentThread().isInterrupted()) {
            return;
        }
        if (editor == null) {
            activity.runOnUiThread(activity::finishWithFailure);
            return;
        }
        activity.runOnUiThread(() -> activity.selectEditor(editor, true));
    }
}
