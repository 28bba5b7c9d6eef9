package libs;

/**
 * Runs on the UI thread for an image page. Kind 1 follows a reload: the page's released
 * bitmaps are gone, so its background is set again and its view is drawn anew.
 */
public final class PageTask implements Runnable {

    public final ImagePage page;
    public final byte kind;

    public PageTask(ImagePage page, byte kind) {
        this.page = page;
        this.kind = kind;
    }

    @Override
    public final void run() {
        page.applyBackground();
        if (page.decoder != null) {
            page.decoder.invalidate();
        }
    }
}
