package libs;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/**
 * Runs the page renders of a {@link SliderView} on its render thread, once a document is loaded
 * into it: made then, it hands the view the loaded document's pages ({@link SliderView#pdfFile}).
 * Work reaching it after {@link #running} was cleared is dropped.
 */
public final class PageRenderHandler extends Handler {
    public final SliderView view;
    /** Whether renders are run; cleared as the view lets go of the document. */
    public boolean running;

    public PageRenderHandler(Looper looper, SliderView view) {
        super(looper);
        this.view = view;
        PdfLayout layout = view.pdfFile;
        if (layout != null) {
            view.pageProvider = layout.provider;
            view.pageSource = layout.source;
            view.pageSizes = layout.pageSizes;
        }
    }

    @Override
    public void dispatchMessage(Message msg) {
        if (running) {
            super.dispatchMessage(msg);
        }
    }
}
