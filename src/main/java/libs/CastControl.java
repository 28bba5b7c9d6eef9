package libs;

/**
 * The local side of a cast session: what the screen that started the cast does when the device
 * reports that it plays, pauses, stops or moves.
 */
public interface CastControl {

    /** The file at path, to play again on the device, or null when it is gone. */
    FileInfo resolveFile(String path);

    /** The device paused. */
    void pause();

    /** The device stopped. */
    void stop();

    /** The device moved to the position in ms. */
    void seekTo(double position);

    /** The device's volume or mute changed. */
    void update();
}
