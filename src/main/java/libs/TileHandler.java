/*
 * Renders page tiles into bitmaps on the looper given to the constructor. requestTile packs its
 * arguments into a TileRequest and queues it as message 1. handleMessage renders the request
 * through renderTile, which opens the document page once under PageSource.LOCK and draws the
 * requested fraction of the page into a new bitmap. A finished tile is posted to the SliderView
 * while posting is true and recycled otherwise; an open failure is posted as an error. The tmp
 * rect, clip rect and matrix are reused by every render rather than allocated.
 */
package libs;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

public final class TileHandler extends Handler {
    public final RectF tmpRect = new RectF();
    public final Rect tmpClipRect = new Rect();
    public final Matrix tmpMatrix = new Matrix();
    /**
     * When this is false, finished bitmaps are recycled instead of handed to the view.
     */
    public boolean posting = false;
    public final SliderView callback;

    public TileHandler(Looper looper, SliderView callback) {
        super(looper);
        this.callback = callback;
    }

    public final void requestTile(int pageIndex, float width, float height, RectF bounds, boolean tileFlag, int tileOrder, boolean withAlpha, boolean renderOption) {
        TileRequest request = new TileRequest();
        request.pageIndex = pageIndex;
        request.width = width;
        request.height = height;
        request.bounds = bounds;
        request.tileFlag = tileFlag;
        request.tileOrder = tileOrder;
        request.withAlpha = withAlpha;
        request.renderOption = renderOption;
        this.sendMessage(this.obtainMessage(1, request));
    }

    public final BitmapTile renderTile(TileRequest request) throws ErrorWithCode {
        PageSource source = this.callback.pageSource;
        int pageIndex = request.pageIndex;
        int documentPage = source.toDocumentPage(pageIndex);
        // A negative document page skips opening; the lookup below then decides whether to render.
        if (documentPage >= 0) {
            Object lock = PageSource.LOCK;
            synchronized (lock) {
                // Pages already tried are skipped, whether they succeeded or failed.
                if (source.openedPages.indexOfKey(documentPage) < 0) {
                    try {
                        source.renderer.openPage(source.document, documentPage);
                        source.openedPages.put(documentPage, true);
                    } catch (Exception e) {
                        // The failure is recorded as false, so later requests for this page return
                        // null instead of retrying the open.
                        source.openedPages.put(documentPage, false);
                        throw new ErrorWithCode(pageIndex, e);
                    }
                }
            }
        }

        int width = Math.round(request.width);
        int height = Math.round(request.height);
        // A size that rounds to zero yields no tile.
        if (width != 0 && height != 0) {
            int openedPage = source.toDocumentPage(request.pageIndex);
            if (source.openedPages.get(openedPage, false)) {
                Bitmap bitmap;
                try {
                    // Without alpha the bitmap uses RGB_565, which takes half the memory of
                    // ARGB_8888.
                    bitmap = Bitmap.createBitmap(width, height, request.withAlpha ? Bitmap.Config.ARGB_8888 : Bitmap.Config.RGB_565);
                } catch (Throwable e) {
                    // Any failure to allocate, such as running out of memory, drops this tile
                    // rather than the handler thread.
                    return null;
                }

                RectF bounds = request.bounds;
                Matrix matrix = this.tmpMatrix;
                matrix.reset();
                matrix.postTranslate(-bounds.left * (float) width, -bounds.top * (float) height);
                // The bounds are fractions of the page. With a 256×256 tile and bounds (0.5, 0.5,
                // 1, 1), the rect (0, 0, 256, 256) is shifted to (-128, -128, 128, 128) and
                // doubled to (-256, -256, 256, 256). That gives a clip of left -256, top -256 and
                // size 512×512.
                matrix.postScale(1.0F / bounds.width(), 1.0F / bounds.height());
                RectF rect = this.tmpRect;
                rect.set(0.0F, 0.0F, (float) width, (float) height);
                matrix.mapRect(rect);
                rect.round(this.tmpClipRect);
                int requestedPage = request.pageIndex;
                Rect clipRect = this.tmpClipRect;
                boolean renderOption = request.renderOption;
                int renderPage = source.toDocumentPage(requestedPage);
                source.renderer.renderPage(source.document, bitmap, renderPage, clipRect.left, clipRect.top, clipRect.width(), clipRect.height(), renderOption);
                return new BitmapTile(request.pageIndex, bitmap, request.bounds, request.tileFlag, request.tileOrder);
            }
        }

        return null;
    }

    @Override
    public final void handleMessage(Message message) {
        SliderView view = this.callback;
        TileRequest request = (TileRequest) message.obj;
        try {
            BitmapTile tile = this.renderTile(request);
            if (tile != null) {
                if (this.posting) {
                    // Kind 10 delivers the tile on the view's thread.
                    view.post(new TaskRunnable5(this, tile, (byte) 10));
                    return;
                }
                tile.bitmap.recycle();
            }
        } catch (ErrorWithCode error) {
            // Kind 11 delivers the open failure, which carries the page index, on the view's
            // thread.
            view.post(new TaskRunnable5(this, error, (byte) 11));
        }
    }
}
