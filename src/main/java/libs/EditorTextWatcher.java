/*
 * Watches a MiEditor's text so that three things stay current after every edit. It adjusts the
 * editor's lineNumberBase by the newlines removed and inserted, and it records user edits as undo
 * entries. It also refreshes spans, padding, layout and the owning activity. The platform calls
 * beforeTextChanged, onTextChanged and afterTextChanged in that order. Each call depends on the
 * one before it: the text saved in previousText is paired with the inserted text, and the
 * changeStart/changeEnd range limits the span cleanup.
 */
package libs;

import android.text.Editable;
import android.text.TextWatcher;

import com.fenbemex.activities.TextEditorActivity;
import com.fenbemex.widgets.MiEditor;

import java.util.Vector;

public final class EditorTextWatcher implements TextWatcher {
    public int changeEnd;
    public int changeStart;
    public final MiEditor editor;
    public CharSequence previousText;

    public EditorTextWatcher(MiEditor miEditor) {
        this.editor = miEditor;
    }

    /**
     * The removed range is [i, i + i2). Its newlines come off lineNumberBase before the text
     * disappears. For example, deleting "a\nb" lowers the base by one.
     */
    public final void beforeTextChanged(CharSequence charSequence, int i, int i2, int i3) {
        CharSequence subSequence = charSequence.subSequence(i, i + i2);
        MiEditor miEditor = this.editor;
        if (i2 > 0) {
            int i4 = miEditor.lineNumberBase;
            int i5 = 0;
            if (subSequence != null) {
                i5 = subSequence.length();
            }
            miEditor.lineNumberBase = i4 - MiEditor.countNewlines(i5, subSequence);
        }
        // The removed text is kept only for real edits. Undo and redo replays set applyingHistory,
        // so they are never recorded again as new history.
        if (!this.editor.applyingHistory) {
            this.previousText = subSequence;
        }
    }

    public final void onTextChanged(CharSequence charSequence, int i, int i2, int i3) {
        if (charSequence != null) {
            this.changeStart = i;
            // changeEnd marks the end of the inserted text, and afterTextChanged uses this range.
            // For example, typing 3 characters at offset 10 gives the range 10..13.
            int i4 = i + i3;
            this.changeEnd = i4;
            CharSequence subSequence = charSequence.subSequence(i, i4);
            MiEditor miEditor = this.editor;
            if (i3 > 0) {
                int i5 = miEditor.lineNumberBase;
                int i6 = 0;
                if (subSequence != null) {
                    i6 = subSequence.length();
                }
                miEditor.lineNumberBase = i5 + MiEditor.countNewlines(i6, subSequence);
            }
            if (!this.editor.applyingHistory) {
                EditHistory history = this.editor.editHistory;
                if (history != null) {
                    EditAction action = new EditAction(i, this.previousText, subSequence);
                    // Drop any redo entries past the current position before appending
                    Vector items = (Vector) history.actions;
                    // Worked example: with 5 entries and index 2, setSize keeps the first 2
                    // entries, add makes 3, and index becomes 3. The new action is then the last
                    // one that undo can reach.
                    items.setSize(history.index);
                    items.add(action);
                    history.index++;
                }
            }
        }
    }

    public final void afterTextChanged(Editable editable) {
        // Style spans are cleared only inside the range that onTextChanged just wrote, so spans
        // elsewhere in the text are left alone.
        MiEditor.removeStyleSpans(editable, this.changeStart, this.changeEnd);
        MiEditor miEditor = this.editor;
        miEditor.updatePadding();
        if (!FeatureFlags.isEnabled()) {
            miEditor.onSelectionChanged(miEditor.getSelectionStart(), miEditor.getSelectionEnd());
        }
        if (miEditor.getLineHeight() > 0) {
            // Calls requestLayout when the editor is no taller than its scroll view but its lines
            // would be, so the editor can grow to fit the new content.
            if (miEditor.getHeight() <= miEditor.scrollView.getHeight() && miEditor.getLineHeight() * miEditor.getLineCount() > miEditor.scrollView.getHeight()) {
                miEditor.requestLayout();
            }
        }
        // After each edit, the activity gets a highlight pass, save-button state and a status
        // update for the current selection. A delayed message is also scheduled, but only while a
        // search is active.
        FormatContext layoutListener = miEditor.layoutListener;
        if (layoutListener != null) {
            TextEditorActivity textEditorActivity = (TextEditorActivity) layoutListener.activity;
            MiEditor miEditor2 = (MiEditor) layoutListener.editor;
            textEditorActivity.scheduleHighlight(miEditor2);
            textEditorActivity.updateSaveButtons(miEditor2);
            if (textEditorActivity.searchState != null) {
                textEditorActivity.scheduleMessage(200, 30, miEditor2);
            }
            textEditorActivity.updateStatus(miEditor2.getSelectionStart(), miEditor2.getSelectionEnd(), miEditor2);
        }
    }
}
