package libs;

import com.fenbemex.widgets.MiEditor;

/**
 * Posted after the last span of a highlight pass (kind 0): the editor is no longer highlighting
 * and is drawn again with its new spans.
 */
public final class FinishRunnable implements Runnable {
    public final MiEditor editor;
    public final byte kind;

    public FinishRunnable(MiEditor editor, byte kind) {
        this.editor = editor;
        this.kind = kind;
    }

    @Override
    public final void run() {
        editor.highlighting = false;
        editor.invalidate();
    }
}
