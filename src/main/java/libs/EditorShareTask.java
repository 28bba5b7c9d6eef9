package libs;

import android.content.Intent;

import com.fenbemex.activities.CodeEditorActivity;

/**
 * Shares the text of a code editor page as plain text through a chooser (kind 0). Built off the
 * UI thread; the chooser opens on it.
 */
public final class EditorShareTask implements Runnable {
    public final CodeEditorActivity activity;
    public final EditorView editor;
    public final byte kind;

    public EditorShareTask(CodeEditorActivity activity, EditorView editor, byte kind) {
        this.activity = activity;
        this.editor = editor;
        this.kind = kind;
    }

    @Override
    public final void run() {
        try {
            Intent send = new Intent(Intent.ACTION_SEND);
            send.setType("text/plain");
            send.putExtra(Intent.EXTRA_TEXT, editor.getText().toString());
            Intent chooser = Intent.createChooser(send, ResHelper.getString(StringResourceIds.share));
            activity.runOnUiThread(() -> activity.startActivity(chooser));
        } catch (Throwable e) {
            AppLog.errorTagged("CodeEditorAct", StringUtils2.stackTraceOf(e));
        }
    }
}
