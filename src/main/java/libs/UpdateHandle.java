package libs;

/**
 * Something that refreshes a grid's surroundings on request; the grid's state-change listener
 * asks it to schedule that update.
 */
public interface UpdateHandle {
    void scheduleUpdate();
}
