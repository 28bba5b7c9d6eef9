/*
 * On dialog dismissal, restarts reading the editor at the captured offset and line, unless
 * skipRefresh is set or the activity's save button is enabled.
 */
package libs;

import android.content.DialogInterface;

import com.fenbemex.activities.TextEditorActivity;
import com.fenbemex.widgets.MiEditor;

public final class TextEditorDismissListener implements DialogInterface.OnDismissListener {

    public final  long         offset;
    public final  boolean      skipRefresh;
    public final  TextEditorActivity activity;
    public final  int          line;
    public final  MiEditor     editor;

    public TextEditorDismissListener(final TextEditorActivity activity, final boolean skipRefresh, final MiEditor editor, final long offset, final int line) {
        this.activity = activity;
        this.skipRefresh = skipRefresh;
        this.editor = editor;
        this.offset = offset;
        this.line = line;
    }

    @Override
    public final void onDismiss(final DialogInterface dialogInterface) {
        // Both checks must pass; if either fails, the editor content is left as it is and no
        // reread starts.
        if (!this.skipRefresh && !this.activity.saveButton.isEnabled()) {
            this.activity.restartRead(this.editor, this.offset, this.line);
        }
    }
}
