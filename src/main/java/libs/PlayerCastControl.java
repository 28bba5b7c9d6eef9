package libs;

/**
 * The player's side of a cast it started: the device may ask for the file again by path, which
 * is an item of the player's queue, and the local playback follows the device's pauses, stops
 * and moves so that both stay at the same place.
 */
public final class PlayerCastControl implements CastControl {
    public final PlaybackController controller;

    public PlayerCastControl(PlaybackController controller) {
        this.controller = controller;
    }

    /** The queue's file at path, or null when none is. */
    @Override
    public FileInfo resolveFile(String path) {
        if (path == null) {
            return null;
        }
        synchronized (controller.queue) {
            for (Object o : controller.queue) {
                FileInfo file = (FileInfo) o;
                if (file != null && path.equals(file.path)) {
                    return file;
                }
            }
        }
        return null;
    }

    @Override
    public void pause() {
        controller.pause(true);
    }

    /** A stop on the device leaves the local playback paused where it was. */
    @Override
    public void stop() {
        controller.pause(true);
    }

    @Override
    public void seekTo(double position) {
        controller.seekTo((long) position);
    }

    @Override
    public void update() {
        // The player shows no volume of the device.
    }
}
