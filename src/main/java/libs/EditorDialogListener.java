package libs;

import android.view.View;

import com.fenbemex.activities.CodeEditorActivity;

import java.util.ArrayList;

/**
 * Handles a pick in a code editor's list dialog; kind 0 is the "highlight as" list, kind 1 the
 * charset list. A picked language highlights the text again as that language; a picked charset
 * becomes the editor's chosen charset and the file is read again with it.
 */
public final class EditorDialogListener extends BufferHelper {
    public final CodeEditorActivity activity;
    public final ArrayList items;
    public final EditorView editor;
    public final byte kind;

    public EditorDialogListener(CodeEditorActivity activity, ArrayList items, EditorView editor, byte kind) {
        this.activity = activity;
        this.items = items;
        this.editor = editor;
        this.kind = kind;
    }

    @Override
    public void onSelect(View view, int position) {
        if (kind == 0) {
            // Extra 0 of each language item is its extension with a leading dot ("" for auto),
            // which buildText also uses in place of the file's own.
            final java.lang.String syntax = (java.lang.String) ((MenuItem2) items.get(position)).getData(0);
            editor.props.syntax = syntax;
            final EditableText text = editor.getText();
            if (text != null) {
                new InterruptibleThread(() -> {
                    text.setContent(StringUtils2.isEmpty(syntax) ? editor.file.getFileName() : syntax, null);
                    editor.post(editor::invalidateAll);
                }).start();
            }
            return;
        }
        // Extra 0 of each charset item is its CharsetEntry.
        CharsetEntry entry = (CharsetEntry) ((MenuItem2) items.get(position)).getData(0);
        java.nio.charset.Charset charset = entry.getCharset();
        editor.charset = charset != null ? charset : CharsetHolder.defaultCharset;
        // The charset is now chosen, not guessed, and the load guard is cleared so it reads again.
        editor.dirty = false;
        editor.charsetSet = false;
        activity.loadTextAsync(editor);
    }
}
