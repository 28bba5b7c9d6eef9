package libs;

/** Refreshes the media store for a path from a deep link; see StringActionTask kind 1. */
public final class MediaScanRunnable implements Runnable {
    public final String path;
    /** The delay in milliseconds before the scan runs. */
    public final long delay;

    public MediaScanRunnable(String path, long delay) {
        this.path = path;
        this.delay = delay;
    }

    @Override
    public void run() {
        if (delay > 0) {
            try {
                Thread.sleep(delay);
            } catch (InterruptedException e) {
                return;
            }
        }
        new StringActionTask((byte) 1, path).run();
    }
}
