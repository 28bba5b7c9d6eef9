package libs;

/**
 * Observer registered on an adapter's SelectionDataObservable. Kind 0 watches a SelectionSpinner;
 * any other kind watches a RecyclerListView.
 */
public final class ListDataObserver {
    public final Object target;
    public final byte kind;

    public ListDataObserver(Object target, byte kind) {
        this.target = target;
        this.kind = kind;
    }

    /**
     * Makes the recycler apply its queued adapter changes: posted on the next animation frame
     * while it is attached and fixed in size, else by asking for a new layout.
     */
    public final void triggerUpdate() {
        if (kind == 0) {
            ((SelectionSpinner) target).requestLayout();
            return;
        }
        RecyclerListView recycler = (RecyclerListView) target;
        if (recycler.isAttachedToWindow() && recycler.hasFixedSize) {
            recycler.postOnAnimation(recycler.updateRunnable);
        } else {
            recycler.needsLayout = true;
            recycler.requestLayout();
        }
    }
}
