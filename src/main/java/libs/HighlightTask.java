package libs;

import android.text.Spannable;

import com.fenbemex.activities.TextEditorActivity;
import com.fenbemex.widgets.MiEditor;

/**
 * Highlights the text between start and end with the patterns of a syntax type, off the UI
 * thread; the spans themselves are posted to the UI thread by the activity.
 */
public final class HighlightTask implements Runnable {
    public final TextEditorActivity activity;
    public final int syntax;
    public final MiEditor editor;
    public final Spannable text;
    public final int start;
    public final int end;

    public HighlightTask(TextEditorActivity activity, int syntax, MiEditor editor, Spannable text, int start, int end) {
        this.activity = activity;
        this.syntax = syntax;
        this.editor = editor;
        this.text = text;
        this.start = start;
        this.end = end;
    }

    @Override
    public final void run() {
        activity.highlightSpans(editor, text, LanguageTypes.patterns(syntax), start, end);
    }
}
