package libs;

import com.fenbemex.widgets.MiEditor;

import java.util.Vector;

/**
 * The undo history of one editor: the edits in order, how many of them are applied, and how
 * many were applied when the text was last saved.
 */
public final class EditHistory {
    public final MiEditor editor;
    /** The edits, oldest first. */
    public final Vector<EditAction> actions = new Vector<>();
    /** How many edits are applied; the ones past it can be redone. */
    public int index;
    /** The value of index when the text was last saved. */
    public int savedIndex;

    public EditHistory(MiEditor editor) {
        this.editor = editor;
    }
}
