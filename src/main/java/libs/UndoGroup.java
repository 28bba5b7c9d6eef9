package libs;

import java.util.ArrayList;

/**
 * The undo step being recorded by an {@link OwnerRegistry}: the edits of one update, numbered by
 * the registry.
 */
public class UndoGroup extends ChangeBatch {
    public final OwnerRegistry registry;
    public final int id;
    /**
     * The same list as changes.
     */
    public final ArrayList edits = changes;
    public java.lang.String label;
    /**
     * Whether a later update may still add its edits to this step.
     */
    public boolean mergeable = true;

    public UndoGroup(OwnerRegistry registry, int id) {
        this.registry = registry;
        this.id = id;
    }

    /**
     * Whether the step holds edits already; one that does is not joined to the step before it.
     */
    public boolean isClosed() {
        return !edits.isEmpty();
    }

    /**
     * Drops the edits of a step that is given up.
     */
    public void close() {
        edits.clear();
    }

    /**
     * The last edit of owner in this step, or null.
     */
    public TextEdit findEdit(OwnerRef owner) {
        for (int i = edits.size() - 1; i >= 0; i--) {
            TextEdit edit = (TextEdit) edits.get(i);
            if (edit.styleSpan == owner) {
                return edit;
            }
        }
        return null;
    }

    /**
     * Whether one of the edits belongs to one of owners (any edit when owners is null).
     */
    public boolean hasOwner(OwnerRef[] owners) {
        if (owners == null) {
            return !edits.isEmpty();
        }
        for (Object o : edits) {
            OwnerRef editOwner = ((TextEdit) o).styleSpan;
            for (OwnerRef owner : owners) {
                if (owner == editOwner) {
                    return true;
                }
            }
        }
        return false;
    }
}
