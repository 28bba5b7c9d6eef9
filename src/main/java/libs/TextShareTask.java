package libs;

import android.content.Intent;

import com.fenbemex.activities.TextEditorActivity;
import com.fenbemex.widgets.MiEditor;

/**
 * Shares the text of a text editor page as plain text through a chooser (kind 1). Built off the
 * UI thread; the chooser opens on it.
 */
public final class TextShareTask implements Runnable {
    public final TextEditorActivity activity;
    public final MiEditor editor;
    public final byte kind;

    public TextShareTask(TextEditorActivity activity, MiEditor editor, byte kind) {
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
            AppLog.errorTagged("TextEditorAct", StringUtils2.stackTraceOf(e));
        }
    }
}
