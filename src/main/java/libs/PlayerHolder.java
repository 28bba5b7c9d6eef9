package libs;

/**
 * Waits for the playback service: once it is connected, the service's player reports to the
 * controller (and shows on the player screen, if one is open), and the controller plays from the
 * saved position on a worker thread.
 */
public final class PlayerHolder implements ServiceListener {
    public final PlaybackController controller;

    public PlayerHolder(PlaybackController controller) {
        this.controller = controller;
    }

    public final void onConnected() {
        controller.setVideoView(controller.viewHolder);
        new InterruptibleThread(new BufferTask(this, controller.getSavedPosition(), (byte) 2)).start();
    }

    public final void onDisconnected() {
        AppLog.debugTagged("Player", "Playback service disconnected");
    }
}
