package libs;

/**
 * Loads an image slide off the UI thread (kind 0): the slide's old bitmaps are released, its
 * thumbnails kept, and its decoder is told to load again.
 */
public final class SlideLoadTask implements Runnable {
    public final ImagePage page;
    public final byte kind;

    public SlideLoadTask(ImagePage page, byte kind) {
        this.page = page;
        this.kind = kind;
    }

    @Override
    public final void run() {
        if (page.decoder != null) {
            new UiTask(page, true, (byte) 17).run();
        }
    }
}
