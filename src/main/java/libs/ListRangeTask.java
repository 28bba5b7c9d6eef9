/*
 * Toggles the selection of each item from start to end on a GridBase. It can call prepareSelection
 * first, then clears selectionBusy and reports true.
 */
package libs;

public final class ListRangeTask implements Action3 {
    public final GridBase target;
    public final boolean runFirst;
    public final int start;
    public final int end;

    public ListRangeTask(GridBase operation, boolean runFirst, int start, int end) {
        this.target = operation;
        this.runFirst = runFirst;
        this.start = start;
        this.end = end;
    }

    @Override final public boolean invoke(Object[] args) {
        GridBase operation = target;
        if (runFirst) {
            operation.prepareSelection();
        }
        // Both bounds are inclusive: start 2 and end 4 toggle items 2, 3 and 4, and a start above
        // end toggles none.
        for (int i = start; i <= end; i++) {
            operation.toggleSelection(operation.getItem(i), false);
        }
        // selectionBusy is cleared only after the whole range has been toggled.
        operation.selectionBusy = false;
        return true;
    }
}
