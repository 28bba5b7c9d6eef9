package libs;

public final class EditorRefresher implements Tagged {
    public final FileGridView host;

    public EditorRefresher(FileGridView fileGridView) {
        this.host = fileGridView;
    }

    /**
     * If the host has no update handle, nothing is scheduled.
     */
    @Override // libs.Tagged
    public void refresh() {
        UpdateHandle updateHandle = this.host.updateHandle;
        if (updateHandle != null) {
            ((TabBarAnimator) updateHandle).scheduleUpdate();
        }
    }
}
