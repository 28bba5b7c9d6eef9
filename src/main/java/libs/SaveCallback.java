package libs;

import android.view.View;
import android.widget.EditText;

import com.fenbemex.activities.TextEditorActivity;
import com.fenbemex.widgets.MiCombo;
import com.fenbemex.widgets.MiEditor;

import java.nio.charset.Charset;

/**
 * The save button of the text editor's "save as" dialog (kind 2): writes the editor's text under
 * the name typed, into the folder the dialog shows, with the charset and line break picked.
 */
public final class SaveCallback implements View.OnClickListener {
    public final TextEditorActivity activity;
    public final MiEditor editor;
    public final OptionDialog dialog;
    /** The text to save. */
    public final java.lang.String value;
    /** Whether the editor closes once saved; otherwise the saved file is opened in it. */
    public final boolean closeAfterSave;
    public final byte kind;

    public SaveCallback(TextEditorActivity activity, MiEditor editor, OptionDialog dialog, java.lang.String value, boolean closeAfterSave, byte kind) {
        this.activity = activity;
        this.editor = editor;
        this.dialog = dialog;
        this.value = value;
        this.closeAfterSave = closeAfterSave;
        this.kind = kind;
    }

    @Override
    public void onClick(View v) {
        EditText nameInput = (EditText) OptionDialog.findView(v, StringResourceIds.enter_name);
        if (OptionDialog.hasInvalidInput(activity, nameInput, StringResourceIds.enter_name)) {
            return;
        }
        java.lang.String name = nameInput.getText().toString().trim();
        MiCombo charsetCombo = (MiCombo) OptionDialog.findView(v, StringResourceIds.charset);
        CharsetEntry entry = (CharsetEntry) ((MenuItem2) charsetCombo.getSelectedItem()).data[0];
        Charset charset = entry.charset != null ? entry.charset : Charset.forName(entry.name);
        // 0 keeps each line's own break (see TextEditorActivity.writeWithBreaks).
        int lineBreak = ((MiCombo) OptionDialog.findView(v, StringResourceIds.line_break)).getSelectedIndex();
        java.lang.String folder = ((FileBrowserDialog) dialog).currentPath;
        java.lang.String dest = folder.endsWith("/") ? folder + name : folder + "/" + name;
        new InterruptibleThread(new SaveAsTask(activity, editor, value, charset, lineBreak, dest, !closeAfterSave, dialog)).start();
    }
}
