package libs;

/**
 * Runs on the UI thread for an image page. Kind 1 follows a reload: the page's released
 * bitmaps are gone, so its background is set again and its zoom view loads the image anew: the
 * still image through {@link ImageUtils#startLoad}, while a thread probes the file for an
 * animated format (MessageTask kind 19) and plays it when it finds one.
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
        ImageZoomView view = page.decoder;
        if (view != null) {
            view.source = page.decodeListener;
            view.loadState = com.fenbemex.widgets.MiSliderLayout.ACTIVE;
            ImageUtils.startLoad(view.source, view.callback);
            view.decodeThread = new InterruptibleThread(new MessageTask(view, Thread.currentThread(), (byte) 19));
            view.decodeThread.start();
            view.invalidate();
        }
    }
}
