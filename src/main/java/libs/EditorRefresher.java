/*
 * Defers editor refreshes to a TabBarAnimator that it reads from the host view's
 * directionListener. refresh asks the animator to schedule an update, and stop removes that
 * animator from the main handler's queue. Both methods do nothing while the listener is null.
 */
package libs;

public final class EditorRefresher {
    public final FileGridView host;

    public EditorRefresher(FileGridView fileGridView) {
        this.host = fileGridView;
    }

    public void refresh() {
        UpdateHandle updateHandle = (UpdateHandle) this.host.directionListener;
        if (updateHandle != null) {
            ((TabBarAnimator) updateHandle).scheduleUpdate();
        }
    }

    /**
     * Drops an update scheduled by {@link #refresh()} that has not run yet.
     */
    public void stop() {
        UpdateHandle updateHandle = (UpdateHandle) this.host.directionListener;
        if (updateHandle != null) {
            // The animator is the Runnable that gets removed, so only callbacks posted as this
            // same instance are cancelled; other pending main-thread work stays queued.
            AppContext.getMainHandler().removeCallbacks((TabBarAnimator) updateHandle);
        }
    }
}
