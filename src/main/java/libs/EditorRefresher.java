package libs;

public final class EditorRefresher {
    public final FileGridView host;

    public EditorRefresher(FileGridView fileGridView) {
        this.host = fileGridView;
    }

    /**
     * If the host has no update handle, nothing is scheduled.
     */
    public void refresh() {
        UpdateHandle updateHandle = (UpdateHandle) this.host.directionListener;
        if (updateHandle != null) {
            ((TabBarAnimator) updateHandle).scheduleUpdate();
        }
    }
}
