package libs;

/**
 * Work the code editor's text view posts for later. Kind 0 scrolls the editor a line towards the
 * point a selection is dragged to while that point is near an edge, and comes again; kind 1
 * hides the cursor handle after a while without touches.
 */
public final class DelayedTask implements Runnable {
    public final EditorTextView view;
    public final byte kind;

    public DelayedTask(EditorTextView view, byte kind) {
        this.view = view;
        this.kind = kind;
    }

    @Override
    public void run() {
        EditorTextView view = this.view;
        if (kind == 1) {
            view.cursorVisible = false;
            view.invalidate();
            return;
        }
        EditorView editor = view.editor;
        TextLayout layout = editor.getLayout();
        if (layout == null || view.touching) {
            return;
        }
        int step = Math.max(1, Math.round(layout.getLineHeight()));
        float y = view.dragY - editor.getScrollY();
        int dy = 0;
        if (y < step) {
            dy = -step;
        } else if (y > editor.getHeight() - step) {
            dy = step;
        }
        if (dy != 0) {
            editor.scrollBy(0, dy);
            view.handler.postDelayed(this, 10L);
        }
    }
}
