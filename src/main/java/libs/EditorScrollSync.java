/*
 * Reacts to a scroll of the editor by stamping its draw time, refreshing the activity's scroll
 * state, and then either refreshing the editor through the activity or forcing a redraw. When
 * nothing is selected and the editor is not busy, reaching the start or end edge picks a
 * chunk-loading mode. Depending on whether edits are pending, that mode then goes to the
 * unsaved-changes dialog or to an EditorTask on a new thread.
 */
package libs;

import com.fenbemex.activities.TextEditorActivity;
import com.fenbemex.widgets.MiEditor;

public final class EditorScrollSync implements ListenerMarker, ScrollChangeListener {
    public final TextEditorActivity activity;
    public final MiEditor editor;

    public EditorScrollSync(TextEditorActivity activity, MiEditor editor) {
        this.activity = activity;
        this.editor = editor;
    }

    public void syncScroll(int scroll, int oldX, int oldY, int oldX2) {
        long now = java.lang.System.currentTimeMillis();
        editor.lastDrawTime = now;
        activity.refreshScrollState();
        // A changed oldX drops the cached scroll data, and the same change also selects the
        // vertical edge checks further down.
        if (oldX != oldX2) {
            editor.scrollCache = null;
        }
        // Only when scroll equals oldY does the activity update and refresh the editor; otherwise
        // lastDrawTime goes back to 0 before invalidating.
        if (scroll == oldY) {
            activity.updateEditorState(editor);
            activity.refreshEditor(editor);
        } else {
            editor.lastDrawTime = 0;
            editor.invalidate();
        }
        // 1: scrolled to the start, load the previous chunk; 2: scrolled to the end, load the next chunk
        int mode = 0;
        if (!editor.hasSelection() && !editor.busy) {
            ScrollCallback fastScroller = editor.getScrollView().fastScroller;
            // While the fast scroller is enabled and active and the position moved, the edges are
            // tested horizontally.
            if (fastScroller != null && !fastScroller.disabled && fastScroller.active && scroll != oldY) {
                if (editor.getScrollView().getHScrollX() == 0 && editor.readOffset > editor.chunkLength) {
                    // Steps back one chunk plus the leftover remainder, clamped at 0: readOffset
                    // 5000, chunkLength 2000 and a remainder of 300 give 2700.
                    activity.lastPosition = Math.max(0, (editor.readOffset - editor.chunkLength) - editor.remainder.length);
                    mode = 1;
                } else if (!editor.endReached && editor.getScrollView().getRight() == (editor.getScrollView().getHScrollX() + editor.getScrollView().getWidth())) {
                    activity.lastPosition = editor.readOffset;
                    mode = 2;
                }
            } else if (oldX != oldX2) {
                if (editor.getScrollView().getScrollY() == 0 && editor.readOffset > editor.chunkLength) {
                    activity.lastPosition = Math.max(0, (editor.readOffset - editor.chunkLength) - editor.remainder.length);
                    mode = 1;
                } else if (!editor.endReached && editor.getBottom() == (editor.getScrollView().getScrollY() + editor.getScrollView().getHeight())) {
                    activity.lastPosition = editor.readOffset;
                    mode = 2;
                }
            }

            if (mode != 0) {
                // With pending edits, the target position and mode go to the dialog instead of
                // loading at once.
                if (editor.hasPendingEdits()) {
                    activity.showUnsavedDialog(editor, false, activity.lastPosition, mode, StringResourceIds.save);
                } else {
                    // readOffset is set to the target before the task thread starts.
                    editor.readOffset = activity.lastPosition;
                    new InterruptibleThread(new EditorTask(activity, editor, mode, (byte) 7)).start();
                }
            }
        }
    }
}
