package libs;

import android.view.View;

import com.fenbemex.activities.CodeEditorActivity;

import java.util.ArrayList;

/**
 * Handles a pick in a code editor's list dialog; kind 1 is the charset list. A picked charset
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
