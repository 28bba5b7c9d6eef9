package libs;

import android.view.View;

import com.fenbemex.widgets.MiEditor;

/**
 * Work posted to a view's queue. Kind 21: the text read for an editor becomes its content (its
 * length the portion's, baseOffset), its undo history starts anew, and the editor takes input
 * again. Kind 1: once a grid has scrolled to an item, that item takes the focus.
 */
public final class PostedAction implements Runnable {
    public final Object owner;
    public final Object target;
    public final Object value;
    public final int index;
    public final byte kind;

    public PostedAction(EditorMessageHandler handler, MiEditor editor, String content, byte kind) {
        this.owner = handler;
        this.target = editor;
        this.value = content;
        this.index = -1;
        this.kind = kind;
    }

    public PostedAction(byte kind, int index, GridItemHolder holder) {
        this.owner = holder;
        this.target = null;
        this.value = null;
        this.index = index;
        this.kind = kind;
    }

    @Override
    public final void run() {
        switch (kind) {
            case 1: {
                View view = ((GridItemHolder) owner).owner.layoutManager.getViewAt(index);
                if (view != null) {
                    view.requestFocus();
                }
                return;
            }
            default: {
                MiEditor editor = (MiEditor) target;
                editor.setText((String) value);
                editor.baseOffset = ((String) value).length();
                // The text just read is where the undo history starts; edits after it count as
                // unsaved.
                editor.installHistoryWatcher(true);
                editor.setEnabled(true);
                return;
            }
        }
    }
}
