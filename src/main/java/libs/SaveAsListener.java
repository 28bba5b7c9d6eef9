package libs;

import android.view.View;
import android.widget.EditText;

import com.fenbemex.activities.CodeEditorActivity;
import com.fenbemex.widgets.MiCombo;

import java.nio.charset.Charset;

/**
 * The save button of the code editor's "save as" dialog: writes the editor's text under the name
 * typed, into the folder the dialog shows, with the charset and line break picked (line break 0
 * keeps the file's own).
 */
public final class SaveAsListener implements View.OnClickListener {
    public final CodeEditorActivity activity;
    public final EditorView editor;
    public final FileBrowserDialog dialog;
    /**
     * Whether the editor closes once saved; otherwise the saved file is opened in it.
     */
    public final boolean closeAfterSave;

    public SaveAsListener(CodeEditorActivity activity, EditorView editor, FileBrowserDialog dialog, boolean closeAfterSave) {
        this.activity = activity;
        this.editor = editor;
        this.dialog = dialog;
        this.closeAfterSave = closeAfterSave;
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
        MiCombo lineBreakCombo = (MiCombo) OptionDialog.findView(v, StringResourceIds.line_break);
        int lineBreak = lineBreakCombo.getSelectedIndex();
        if (lineBreak == 0) {
            lineBreak = editor.lineEndingMode;
        }
        java.lang.String folder = dialog.currentPath;
        java.lang.String path = folder.endsWith("/") ? folder + name : folder + "/" + name;
        new InterruptibleThread(new SaveAsTask(activity, editor, editor.getText(), charset, lineBreak, path, !closeAfterSave, dialog)).start();
    }
}
