package libs;

/**
 * Makes the code editor's cursor blink: each run redraws the view and comes again after 500 ms
 * while the cursor is a caret and the blinker is not stopped.
 */
public final class CursorBlinker implements Runnable {
    /**
     * The EditorTextView whose cursor blinks.
     */
    public final java.lang.Object owner;
    public boolean stopped;

    public CursorBlinker(EditorTextView owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        if (stopped) {
            return;
        }
        EditorTextView view = (EditorTextView) owner;
        view.handler.removeCallbacks(this);
        if (view.hasCollapsedCursor()) {
            view.invalidate();
            view.handler.postDelayed(this, 500L);
        }
    }
}
