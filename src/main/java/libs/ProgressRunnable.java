package libs;

/**
 * Work of the app's media renderer run off the calling thread (see JxlDecoder.startProgress):
 * kind 0 starts playing at the given speed.
 */
public final class ProgressRunnable implements Runnable {
    public final JxlDecoder renderer;
    /** The play speed; 1 for normal speed. */
    public final float speed;
    public final byte kind;

    public ProgressRunnable(JxlDecoder renderer, float speed, byte kind) {
        this.renderer = renderer;
        this.speed = speed;
        this.kind = kind;
    }

    @Override
    public void run() {
        // Kind 0 is the only kind built.
        this.renderer.play(this.speed);
    }
}
