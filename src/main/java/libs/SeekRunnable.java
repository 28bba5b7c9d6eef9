package libs;

/**
 * Starts playback (kind 1) or seeks (other kinds) at a position, off the UI thread.
 */
public final class SeekRunnable implements Runnable {
    public final PlaybackController controller;
    public final long position;
    public final byte kind;

    public SeekRunnable(PlaybackController controller, long position, byte kind) {
        this.controller = controller;
        this.position = position;
        this.kind = kind;
    }

    @Override
    public final void run() {
        if (kind == 1) {
            controller.play(position);
        } else {
            controller.seekTo(position);
        }
    }
}
