package libs;

import java.util.ArrayList;

/**
 * One step of the editor's undo history: the text edits made together, undone and redone as one.
 */
public class ChangeBatch {
    /**
     * The {@link TextEdit}s of the step, in the order they were made.
     */
    public final ArrayList changes = new ArrayList();
    /**
     * Set once the step was undone or a later step was finished after it; a sealed step takes no
     * more edits.
     */
    public boolean sealed;
}
