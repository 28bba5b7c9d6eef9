package libs;

import java.util.ArrayList;

/**
 * The undo and redo history of the editor's text. Edits are recorded into the current
 * {@link UndoGroup} while an update is open (depth above 0); when the outermost update ends the
 * group joins the undo list and the redo list is cleared. Lists hold steps oldest first.
 */
public final class OwnerRegistry {
    /**
     * The owner of the history's steps (the single text view that records into it).
     */
    public OwnerRef owner;
    /**
     * The steps that can be undone; groups is the same list.
     */
    public final ArrayList undoList = new ArrayList();
    public final ArrayList groups = undoList;
    /**
     * The steps that can be redone; owners and redoEntries are the same list.
     */
    public final ArrayList redoList = new ArrayList();
    public final ArrayList owners = redoList;
    public final ArrayList redoEntries = redoList;
    /**
     * The step being recorded, null outside an update.
     */
    public UndoGroup current;
    /**
     * Set while an undo or redo changes the text, so that its edits are not recorded.
     */
    public boolean undoing;
    /**
     * How many undo steps are kept, or below 0 for no limit.
     */
    public int limit = -1;
    /**
     * How many updates are open.
     */
    public int depth;
    /**
     * The number the next step gets.
     */
    public int nextId = 1;
    /**
     * Whether the current step is an earlier one reopened, which happens once per update.
     */
    public boolean lastMerged;

    /**
     * The last undo step, which a following edit may join, or null.
     */
    public ChangeBatch openTransaction() {
        return previousGroup();
    }

    /**
     * The last undo step, or null.
     */
    public UndoGroup previousGroup() {
        return undoList.isEmpty() ? null : (UndoGroup) undoList.get(undoList.size() - 1);
    }

    /**
     * Records edit in the current step.
     */
    public void add(TextEdit edit) {
        current.edits.add(edit);
    }

    /**
     * Ends the current step when it holds edits of owner: it is kept, closed to merging, and a new
     * step begins for the following edits.
     */
    public void discard(OwnerRef owner) {
        UndoGroup group = current;
        if (group == null || group.edits.isEmpty() || !group.hasOwner(new OwnerRef[]{owner})) {
            return;
        }
        group.mergeable = false;
        java.lang.String label = group.label;
        flush();
        int id = nextId++;
        if (nextId < 0) {
            nextId = 1;
        }
        current = new UndoGroup(this, id);
        current.label = label;
        lastMerged = true;
    }

    /**
     * Ends the update: a step with edits joins the undo list (sealing the one before it) and the
     * redo list is cleared; an empty step is dropped. The oldest steps beyond limit are dropped.
     */
    public void flush() {
        UndoGroup group = current;
        current = null;
        if (group == null) {
            return;
        }
        int count = undoList.size() + 1;
        if (!group.edits.isEmpty()) {
            undoList.add(group);
            redoList.clear();
            if (count >= 2) {
                ((ChangeBatch) undoList.get(count - 2)).sealed = true;
            }
        } else {
            group.close();
        }
        if (limit >= 0 && undoList.size() > limit) {
            trim(null, undoList.size() - limit);
        }
    }

    /**
     * How many undo steps hold edits of owners (all steps when owners is null).
     */
    public int size(OwnerRef[] owners) {
        return countOwners(owners);
    }

    public int countOwners(OwnerRef[] owners) {
        if (owners == null) {
            return undoList.size();
        }
        int count = 0;
        int i = 0;
        while ((i = indexOf(undoList, owners, i)) >= 0) {
            count++;
            i++;
        }
        return count;
    }

    public int countUndoable(OwnerRef[] owners) { return countOwners(owners); }
    public int getIndex(OwnerRef[] owners) { return countOwners(owners); }

    /**
     * Drops the oldest count undo steps of owners (all of them when count is below 0).
     *
     * @return how many were dropped
     */
    public int trim(OwnerRef[] owners, int count) {
        return forget(undoList, owners, count);
    }

    public int setIndex(OwnerRef[] owners, int count) { return trim(owners, count); }

    /**
     * Drops every redo step of owners.
     */
    public int reset(OwnerRef[] owners) {
        return forget(redoList, owners, -1);
    }

    private static int forget(ArrayList list, OwnerRef[] owners, int count) {
        if (count < 0) {
            count = list.size();
        }
        int removed = 0;
        for (int i = 0; i < list.size() && removed < count; i++) {
            UndoGroup group = (UndoGroup) list.get(i);
            if (owners == null || group.hasOwner(owners)) {
                group.close();
                list.remove(i);
                i--;
                removed++;
            }
        }
        return removed;
    }

    /**
     * The index of the last step at or before from that holds edits of owners, or -1; from -1
     * starts at the last step.
     */
    public static int indexOfOwner(ArrayList list, OwnerRef[] owners, int from) {
        int size = list.size();
        if (from == -1) {
            from = size - 1;
        }
        if (from >= size) {
            return -1;
        }
        if (owners == null) {
            return from;
        }
        for (; from >= 0; from--) {
            if (((UndoGroup) list.get(from)).hasOwner(owners)) {
                return from;
            }
        }
        return -1;
    }

    /**
     * The index of the first step at or after from that holds edits of owners, or -1.
     */
    public static int indexOf(ArrayList list, OwnerRef[] owners, int from) {
        int size = list.size();
        if (from < 0) {
            from = 0;
        }
        if (from >= size) {
            return -1;
        }
        if (owners == null) {
            return from;
        }
        for (; from < size; from++) {
            if (((UndoGroup) list.get(from)).hasOwner(owners)) {
                return from;
            }
        }
        return -1;
    }
}
