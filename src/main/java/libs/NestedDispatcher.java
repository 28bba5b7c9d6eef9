package libs;

/**
 * Scroll listener of a recycler list: told of each scroll step and of each change of the scroll
 * state (0 idle, 1 dragging, 2 settling after a fling).
 */
public abstract class NestedDispatcher {
    /**
     * The content moved by dy pixels (positive when it scrolls towards the end).
     */
    public abstract void onItemAdded(int dy);

    public abstract void onStateChanged(int state);
}
