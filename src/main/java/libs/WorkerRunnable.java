package libs;

import com.fenbemex.activities.TextEditorActivity;
import com.fenbemex.widgets.MiEditor;

/**
 * Text editor work off the UI thread. Kinds 0 and 2 search on in the portions before (0) or
 * after (2) the loaded one until a match turns up; kind 3 opens the reader of a page just
 * selected and shows its portion again.
 */
public final class WorkerRunnable implements Runnable {
    public final TextEditorActivity activity;
    public final MiEditor editor;
    public final byte kind;

    public WorkerRunnable(TextEditorActivity activity, MiEditor editor, byte kind) {
        this.activity = activity;
        this.editor = editor;
        this.kind = kind;
    }

    @Override
    public final void run() {
        switch (kind) {
            case 0:
                activity.findAll(editor, false, null);
                return;
            case 2:
                activity.findAll(editor, true, null);
                return;
            default:
                activity.initReader(editor, editor.savedPos, true);
                activity.readChunk(2, editor, true);
                return;
        }
    }
}
