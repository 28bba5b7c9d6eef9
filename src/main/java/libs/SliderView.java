package libs;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.HandlerThread;
import android.util.SparseArray;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.MotionEvent;
import android.widget.PopupWindow;

import com.fenbemex.libs.pdf.Pdfium;

import java.util.ArrayList;
import java.util.List;

/**
 * The page view of the PDF reader: the pages of the open document one under the other, fitted to
 * the view's width and scaled by the zoom, moved by {@link #moveTo} and drawn from bitmaps the
 * engine renders on {@link #renderThread}. It holds the selection handles and the copy / select
 * all popup, the search highlight, and the pages jumped from ({@link #pending}) so back returns
 * to them.
 */
public final class SliderView extends ScrollableLayout {
    /** The zoom steps that {@link #setZoomIndex} walks. */
    public static final float[] ZOOM_STEPS = {1.0F, 1.25F, 1.5F, 1.75F, 2.0F, 2.5F, 3.0F};
    /** The smallest, middle and largest zoom. */
    public static final float MIN_ZOOM = 1.0F;
    public static final float MID_ZOOM = 1.75F;
    public static final float MAX_ZOOM = 3.0F;

    /** The drawables of the start and end selection handles. */
    public final Drawable leftHandle;
    public final Drawable rightHandle;
    /** The labels of the selection popup: copy, and select all. */
    public final String primaryText;
    public final String secondaryText;
    /** The colour of the selection. */
    public final int selectionColor;
    /** The copy / select all popup, null until first shown. */
    public PopupWindow popupWindow;
    /** Whether the pages are drawn for night reading. */
    public boolean dark;

    /** Whether taps, links and selection are handled. */
    public boolean interactive;
    /** Whether the device has room for bitmaps at full quality. */
    public boolean largeMemory;
    /** Whether the bitmaps are rendered at full quality (ARGB) rather than RGB 565. */
    public boolean highQuality;
    /** Whether the page size follows the view's size. */
    public boolean autoSize;
    /** Whether the pages are laid out one per screen. */
    public boolean paged;
    public boolean smoothScroll;
    public boolean swipeEnabled = true;
    public boolean pageSnap;
    public boolean pageFling;
    /** Whether the space between pages follows their size. */
    public boolean autoSpacing;
    /** True until a document is loaded; a load needs a recycled view. */
    public boolean recycled = true;
    /** Whether the scroll thumb was added to the view. */
    public boolean hasScrollHandle;
    /** 0 before loading, 2 once loaded, 3 once a page was drawn, 4 after an error. */
    public int state;
    /** The page shown first, and the Gravity of the pages. */
    public int defaultPage;
    public int gravity = Gravity.CENTER;
    /** The space between pages, in pixels. */
    public int spacingPx;

    /** Who is told of the document's events. */
    public PageCallbacks callbacks = new PageCallbacks();
    /** The scroll thumb, null when none is set. */
    public ScrollThumbView scrollHandle;
    /** The task loading the document. */
    public PdfLoadTask loadTask;

    /** The document loaded, null before it is loaded. */
    public PdfLayout pdfFile;
    /** Whether drags, flings and double taps are handled: set once a document is loaded. */
    public final BooleanFlag touchHandler = new BooleanFlag();

    /** The document shown, null before it is loaded. */
    public PageProvider pageProvider;
    public PageSource pageSource;
    /** The size of each page in points, null before the document is loaded. */
    public List<SizeF> pageSizes;

    /**
     * The rendered tiles: the parts queues, and the thumbnails list (engine) that keeps at most
     * eight.
     */
    public final FileOperation tileCache = new FileOperation((byte) 0);

    /** The thread the pages are rendered on. */
    public final HandlerThread renderThread = new HandlerThread("PDF renderer");
    public Handler renderHandler;
    /** The rendered page bitmaps, by page, and the pages being rendered. */
    public final SparseArray<Bitmap> pageBitmaps = new SparseArray<>();
    public final SparseArray<Boolean> rendering = new SparseArray<>();

    /** The pages jumped from, the last one on top. */
    public final ArrayList pending = new ArrayList();

    /** The current offsets of the pages (0 or less), and the zoom. */
    public float panX;
    public float panY;
    public float zoom = MIN_ZOOM;
    /** The entry of {@link #ZOOM_STEPS} last set. */
    public int zoomIndex;
    /** How far an arrow key moves the pages, in pixels. */
    public final float stepSize;
    /** The page at the centre of the view. */
    public int currentPage;

    /** The areas of the search match shown, in page fractions, and the search state. */
    public final ArrayList<RectF> searchHighlight = new ArrayList<>();
    public boolean searching;
    /** The match shown: page, first character and length; null when none. */
    public int[] searchResult;
    /** The page of the search highlight. */
    public int searchPage = -1;

    /** Turns drags, flings and double taps into moves and zooms of the pages. */
    private final GestureDetector gestures;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
    private final RectF pageRect = new RectF();

    public SliderView(Context context, Drawable leftHandle, Drawable rightHandle, String primaryText, String secondaryText, int selectionColor) {
        super(context, null, 0);
        this.leftHandle = leftHandle;
        this.rightHandle = rightHandle;
        this.primaryText = primaryText;
        this.secondaryText = secondaryText;
        this.selectionColor = selectionColor;
        this.stepSize = UiUtils.dpToPx(context, 40);
        this.spacingPx = UiUtils.dpToPx(context, 4);
        setWillNotDraw(false);
        this.gestures = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                stopScroll();
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float dx, float dy) {
                moveTo(panX - dx, panY - dy, true);
                return true;
            }

            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float vx, float vy) {
                int minX = (int) Math.min(0.0F, getWidth() - getWidth() * zoom);
                int minY = (int) Math.min(0.0F, getHeight() - documentHeight());
                scroller.fling((int) panX, (int) panY, (int) vx, (int) vy, minX, 0, minY, 0);
                postInvalidateOnAnimation();
                return true;
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                zoomAt(e.getX(), e.getY(), zoom < MID_ZOOM ? MID_ZOOM : MIN_ZOOM);
                return true;
            }
        });
    }

    /** Drags, flings and double taps move and zoom the pages while swiping is enabled. */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!swipeEnabled || !touchHandler.enabled || getPageCount() == 0) {
            return super.onTouchEvent(event);
        }
        boolean handled = gestures.onTouchEvent(event);
        if (event.getActionMasked() == MotionEvent.ACTION_UP && scroller.isFinished()) {
            onScrollEnd();
        }
        return handled || super.onTouchEvent(event);
    }

    /** Advances a fling: the pages follow the scroller, and are rendered where it stops. */
    @Override
    public void computeScroll() {
        if (scroller.computeScrollOffset()) {
            moveTo(scroller.getCurrX(), scroller.getCurrY(), true);
            if (scroller.isFinished()) {
                onScrollEnd();
            } else {
                postInvalidateOnAnimation();
            }
        }
    }

    /** Sets the page shown first. */
    public static void setDefaultPage(SliderView view, int page) {
        view.defaultPage = page;
    }

    /** Sets the scroll thumb. */
    public static void setScrollHandle(SliderView view, ScrollThumbView handle) {
        view.scrollHandle = handle;
    }

    /** The scroll thumb, null when none is set. */
    public ScrollThumbView getScrollHandle() {
        return scrollHandle;
    }

    /** Sets the Gravity of the pages. */
    public static void setGravity(SliderView view, int gravity) {
        view.gravity = gravity;
    }

    /** Applies the settings made: paged layout keeps the pages apart by their spacing. */
    public static void applyConfig(SliderView view) {
        view.vertical = true;
        if (view.paged) {
            view.autoSpacing = true;
        }
        view.invalidate();
    }

    /** Starts a new configuration: fresh callbacks and the default settings. */
    public void prepare() {
        callbacks = new PageCallbacks();
        defaultPage = 0;
        gravity = Gravity.CENTER;
        swipeEnabled = true;
        autoSpacing = false;
        paged = false;
        pageSnap = false;
        pageFling = false;
    }

    public void setSwipeEnabled(boolean enabled) {
        this.swipeEnabled = enabled;
    }

    public void setNightMode(boolean night) {
        this.dark = night;
        invalidate();
    }

    public void setPageSnap(boolean snap) {
        this.pageSnap = snap;
    }

    public void setPageFling(boolean fling) {
        this.pageFling = fling;
    }

    /** The space between pages, in pixels. */
    public int getSpacingPx() {
        return spacingPx;
    }

    /** The number of pages, 0 before the document is loaded. */
    public int getPageCount() {
        return pageSizes == null ? 0 : pageSizes.size();
    }

    /** The page at the centre of the view. */
    public int getCurrentPage() {
        return currentPage;
    }

    /** The current x offset of the pages. */
    public float getCurrentXOffset() {
        return panX;
    }

    public float getZoom() {
        return zoom;
    }

    public float getMinZoom() {
        return MIN_ZOOM;
    }

    public float getMidZoom() {
        return MID_ZOOM;
    }

    public float getMaxZoom() {
        return MAX_ZOOM;
    }

    /** The width a page is drawn at, scaled by the zoom. */
    private float pageWidth(int page) {
        return getWidth() * zoom;
    }

    /** The height a page is drawn at: its width times the page's aspect. */
    private float pageHeight(int page) {
        SizeF size = pageSizes.get(page);
        return size.width <= 0.0F ? 0.0F : pageWidth(page) * size.height / size.width;
    }

    /** The distance from the top of the first page to the top of the page. */
    private float pageTop(int page) {
        float top = 0.0F;
        for (int i = 0; i < page; i++) {
            top += pageHeight(i) + spacingPx * zoom;
        }
        return top;
    }

    /** The height of all pages with the space between them. */
    private float documentHeight() {
        int count = getPageCount();
        return count == 0 ? 0.0F : pageTop(count - 1) + pageHeight(count - 1);
    }

    /**
     * Moves the pages to the offsets, kept within the document; moveHandle also moves the
     * scroll thumb. The page at the centre of the view becomes current.
     */
    public void moveTo(float x, float y, boolean moveHandle) {
        float minX = Math.min(0.0F, getWidth() - getWidth() * zoom);
        float minY = Math.min(0.0F, getHeight() - documentHeight());
        panX = Math.max(minX, Math.min(0.0F, x));
        panY = Math.max(minY, Math.min(0.0F, y));
        int count = getPageCount();
        float centre = -panY + getHeight() / 2.0F;
        int page = 0;
        while (page < count - 1 && pageTop(page + 1) <= centre) {
            page++;
        }
        if (page != currentPage) {
            currentPage = page;
            if (scrollHandle != null) {
                scrollHandle.setPageNum(page + 1);
            }
        }
        if (moveHandle && scrollHandle != null && hasScrollHandle && minY < 0.0F) {
            scrollHandle.setScroll(panY / minY);
        }
        invalidate();
    }

    /** Redraws the pages at the offsets set. */
    public void applyTransform() {
        redraw();
    }

    /** Redraws the view. */
    public void redraw() {
        invalidate();
    }

    /** Renders the pages now in view and redraws. */
    public void refreshPages() {
        int count = getPageCount();
        int first = -1;
        int last = -1;
        for (int page = 0; page < count; page++) {
            float top = pageTop(page) + panY;
            if (top + pageHeight(page) >= 0.0F && top <= getHeight()) {
                requestPage(page);
                first = first < 0 ? page : first;
                last = page;
            }
        }
        // Bitmaps of pages more than one page away from those in view are dropped.
        for (int i = pageBitmaps.size() - 1; i >= 0; i--) {
            int page = pageBitmaps.keyAt(i);
            if (first < 0 || page < first - 1 || page > last + 1) {
                pageBitmaps.valueAt(i).recycle();
                pageBitmaps.removeAt(i);
            }
        }
        redraw();
    }

    /** Called when a scroll or fling ends: the pages in view are rendered. */
    public void onScrollEnd() {
        refreshPages();
    }

    /** Stops the running scroll and renders the pages where it stopped. */
    public void finishScroll() {
        stopScroll();
        refreshPages();
    }

    /** How far the pages reach below the view. */
    @Override
    public int getScrollRange() {
        return (int) Math.max(0.0F, documentHeight() - getHeight());
    }

    @Override
    public void scrollTo(float fraction, boolean animate) {
        float minY = Math.min(0.0F, getHeight() - documentHeight());
        moveTo(panX, minY * Math.max(0.0F, Math.min(1.0F, fraction)), false);
        refreshPages();
    }

    /** Shows the page; the page shown before it is kept so back returns to it. */
    public void jumpTo(int page) {
        if (getPageCount() > 0 && page != currentPage) {
            synchronized (pending) {
                pending.add(currentPage);
            }
        }
        jumpTo(page, false);
    }

    /** Shows the top of the page, within the document. */
    public void jumpTo(int page, boolean animate) {
        int count = getPageCount();
        if (count == 0) {
            defaultPage = page;
            return;
        }
        page = Math.max(0, Math.min(count - 1, page));
        moveTo(panX, -pageTop(page), true);
        currentPage = page;
        refreshPages();
    }

    /** Returns to a page jumped from, without recording it again. */
    public void restore(int page, boolean animate) {
        jumpTo(page, animate);
    }

    /** Whether a page jumped from is kept to return to. */
    public boolean canGoBack() {
        synchronized (pending) {
            return !pending.isEmpty();
        }
    }

    /** Moves up by a screen less one step. */
    public void scrollUp() {
        moveTo(panX, panY + getHeight() - stepSize, true);
        refreshPages();
    }

    /** Moves down by a screen less one step. */
    public void scrollDown() {
        moveTo(panX, panY - getHeight() + stepSize, true);
        refreshPages();
    }

    /** Zooms to the value, keeping the point of the view at the same place on the pages. */
    public void zoomTo(float value, PointF pivot) {
        float ratio = value / zoom;
        zoom = value;
        moveTo(pivot.x - (pivot.x - panX) * ratio, pivot.y - (pivot.y - panY) * ratio, true);
    }

    /** Zooms to the value about the point of the view, then renders the pages at it. */
    public void zoomAt(float x, float y, float value) {
        clearBitmaps();
        zoomTo(Math.max(MIN_ZOOM, Math.min(MAX_ZOOM, value)), new PointF(x, y));
        refreshPages();
    }

    /** Fits the pages to the view's width again. */
    public void fitZoom() {
        zoomIndex = 0;
        zoomAt(getWidth() / 2.0F, getHeight() / 2.0F, MIN_ZOOM);
    }

    /** Zooms to the step of {@link #ZOOM_STEPS}, kept within them. */
    public void setZoomIndex(int index) {
        zoomIndex = Math.max(0, Math.min(ZOOM_STEPS.length - 1, index));
        zoomAt(getWidth() / 2.0F, getHeight() / 2.0F, ZOOM_STEPS[zoomIndex]);
    }

    /** Shows the copy / select all popup, or hides it when it shows. */
    public void togglePopup() {
        if (popupWindow == null) {
            return;
        }
        if (popupWindow.isShowing()) {
            popupWindow.dismiss();
        } else {
            popupWindow.showAtLocation(this, Gravity.CENTER, 0, 0);
        }
    }

    /** The outline of the document, one node per bookmark with its children. */
    public List<FileNode> getToc() {
        ArrayList<FileNode> toc = new ArrayList<>();
        if (pageProvider == null) {
            return toc;
        }
        PdfiumEngine engine = pageProvider.engine;
        FileDescriptorHolder document = pageProvider.handle;
        Long first;
        synchronized (PdfiumEngine.LOCK) {
            first = ((Pdfium) engine.pdfium).getFirstBookmarkChild(document.offset, null);
        }
        if (first != null) {
            engine.buildBookmarks(document, toc, first);
        }
        return toc;
    }

    /**
     * Finds the query in the text of the pages, going on from the match shown (or the current
     * page) forward or back; with wrap the search goes on from the other end of the document.
     * The match found is highlighted and its page shown.
     */
    public void search(String query, boolean forward, boolean wrap) {
        int count = getPageCount();
        if (pageProvider == null || count == 0 || StringUtils2.isEmpty(query)) {
            return;
        }
        searching = true;
        int startPage = searchResult != null ? searchResult[0] : currentPage;
        int after = searchResult != null ? searchResult[1] : (forward ? -1 : Integer.MAX_VALUE);
        for (int step = 0; step <= count; step++) {
            int page = forward ? startPage + step : startPage - step;
            if (page < 0 || page >= count) {
                if (!wrap) {
                    break;
                }
                page = (page % count + count) % count;
            }
            int[] match = findInPage(page, query, forward, step == 0 ? after : (forward ? -1 : Integer.MAX_VALUE));
            if (match != null) {
                showMatch(page, match[0], match[1]);
                return;
            }
        }
        searchResult = null;
        searchHighlight.clear();
        invalidate();
    }

    /** The first match on the page after the character (or the last before it): start and length. */
    private int[] findInPage(int page, String query, boolean forward, int from) {
        PdfiumEngine engine = pageProvider.engine;
        Pdfium pdfium = (Pdfium) engine.pdfium;
        int[] found = null;
        synchronized (PdfiumEngine.LOCK) {
            long textPage = engine.loadTextPage(pageProvider.handle, page);
            if (textPage == -1L) {
                return null;
            }
            long handle = pdfium.findStart(textPage, query, false, false);
            try {
                while (pdfium.findNext(handle)) {
                    int index = pdfium.findIndex(handle);
                    int length = pdfium.findCount(handle);
                    if (forward ? index > from : index < from) {
                        found = new int[]{index, length};
                        if (forward) {
                            break;
                        }
                    }
                }
            } finally {
                pdfium.findClose(handle);
            }
        }
        return found;
    }

    /** Highlights the match and shows its page. */
    private void showMatch(int page, int index, int length) {
        searchResult = new int[]{page, index, length};
        searchPage = page;
        searchHighlight.clear();
        SizeF size = pageSizes.get(page);
        RectF[] rects = pageProvider.engine.getRects(pageProvider.handle, page, index, length);
        for (RectF rect : rects) {
            RectF device = pageProvider.engine.toDeviceRect(pageProvider.handle, page, (int) size.width, (int) size.height, 0, rect);
            searchHighlight.add(new RectF(device.left / size.width, device.top / size.height, device.right / size.width, device.bottom / size.height));
        }
        if (page != currentPage) {
            jumpTo(page, false);
        }
        invalidate();
    }

    /** Renders the page on {@link #renderThread} unless it is rendered or being rendered. */
    private void requestPage(int page) {
        if (pageSource == null || pageBitmaps.get(page) != null || rendering.get(page) != null) {
            return;
        }
        int width = renderWidth();
        SizeF size = pageSizes.get(page);
        int height = size.width <= 0.0F ? 0 : Math.round(width * size.height / size.width);
        if (width <= 0 || height <= 0) {
            return;
        }
        if (renderHandler == null) {
            HandlerThread thread = renderThread;
            if (thread.getState() != Thread.State.NEW) {
                thread = new HandlerThread("PDF renderer");
            }
            thread.start();
            renderHandler = new Handler(thread.getLooper());
        }
        rendering.put(page, Boolean.TRUE);
        PageSource source = pageSource;
        boolean quality = highQuality || largeMemory;
        renderHandler.post(() -> {
            Bitmap bitmap = null;
            int documentPage = source.toDocumentPage(page);
            if (documentPage >= 0) {
                try {
                    synchronized (PageSource.LOCK) {
                        if (source.openedPages.indexOfKey(documentPage) < 0) {
                            source.renderer.openPage(source.document, documentPage);
                            source.openedPages.put(documentPage, true);
                        }
                    }
                    bitmap = Bitmap.createBitmap(width, height, quality ? Bitmap.Config.ARGB_8888 : Bitmap.Config.RGB_565);
                    source.renderer.renderPage(source.document, bitmap, documentPage, 0, 0, width, height, false);
                } catch (Throwable e) {
                    if (bitmap != null) {
                        bitmap.recycle();
                        bitmap = null;
                    }
                }
            }
            Bitmap rendered = bitmap;
            post(() -> {
                rendering.remove(page);
                if (rendered == null) {
                    return;
                }
                if (source != pageSource || rendered.getWidth() != renderWidth()) {
                    rendered.recycle();
                    if (source == pageSource) {
                        refreshPages();
                    }
                    return;
                }
                pageBitmaps.put(page, rendered);
                if (state == 2) {
                    state = 3;
                }
                invalidate();
            });
        });
    }

    /**
     * The width pages are rendered at: the width they are drawn at, but no more than twice the
     * view's width (one and a half without room for large bitmaps); wider pages are drawn scaled.
     */
    private int renderWidth() {
        return Math.round(getWidth() * Math.min(zoom, largeMemory ? 2.0F : 1.5F));
    }

    /** Drops the rendered bitmaps, as the zoom changes. */
    private void clearBitmaps() {
        for (int i = 0; i < pageBitmaps.size(); i++) {
            pageBitmaps.valueAt(i).recycle();
        }
        pageBitmaps.clear();
    }

    /** Lets go of the document and drops the bitmaps, ready for another load. */
    public void recycle() {
        if (loadTask != null) {
            loadTask.cancel(true);
            loadTask = null;
        }
        if (renderHandler != null) {
            renderHandler.removeCallbacksAndMessages(null);
            if (renderHandler instanceof PageRenderHandler) {
                ((PageRenderHandler) renderHandler).running = false;
            }
        }
        touchHandler.enabled = false;
        clearBitmaps();
        rendering.clear();
        searchHighlight.clear();
        searchResult = null;
        searching = false;
        synchronized (pending) {
            pending.clear();
        }
        // The document itself is closed by its owner (PdfUtils.close), not here.
        pdfFile = null;
        pageProvider = null;
        pageSource = null;
        pageSizes = null;
        panX = 0.0F;
        panY = 0.0F;
        zoom = MIN_ZOOM;
        zoomIndex = 0;
        currentPage = 0;
        recycled = true;
        state = 0;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (getPageCount() > 0 && oldw != w) {
            clearBitmaps();
            jumpTo(currentPage, false);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        recycle();
        renderThread.quit();
        if (renderHandler != null) {
            renderHandler.getLooper().quit();
            renderHandler = null;
        }
        super.onDetachedFromWindow();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int count = getPageCount();
        float spacing = spacingPx * zoom;
        float top = panY;
        for (int page = 0; page < count; page++) {
            float height = pageHeight(page);
            if (top > getHeight()) {
                break;
            }
            if (top + height >= 0.0F) {
                pageRect.set(panX, top, panX + pageWidth(page), top + height);
                Bitmap bitmap = pageBitmaps.get(page);
                if (bitmap != null && !bitmap.isRecycled()) {
                    paint.setColorFilter(dark ? NIGHT_FILTER : null);
                    paint.setAlpha(255);
                    canvas.drawBitmap(bitmap, null, pageRect, paint);
                    paint.setColorFilter(null);
                } else {
                    paint.setColor(dark ? Color.BLACK : Color.WHITE);
                    canvas.drawRect(pageRect, paint);
                }
                if (page == searchPage && !searchHighlight.isEmpty()) {
                    paint.setColor(Color.argb(80, Color.red(selectionColor), Color.green(selectionColor), Color.blue(selectionColor)));
                    for (RectF rect : searchHighlight) {
                        canvas.drawRect(pageRect.left + rect.left * pageRect.width(), pageRect.top + rect.top * pageRect.height(),
                                pageRect.left + rect.right * pageRect.width(), pageRect.top + rect.bottom * pageRect.height(), paint);
                    }
                }
            }
            top += height + spacing;
        }
    }

    /** Inverts the colours of the pages for night reading. */
    private static final android.graphics.ColorMatrixColorFilter NIGHT_FILTER = new android.graphics.ColorMatrixColorFilter(new float[]{
            -1.0F, 0.0F, 0.0F, 0.0F, 255.0F,
            0.0F, -1.0F, 0.0F, 0.0F, 255.0F,
            0.0F, 0.0F, -1.0F, 0.0F, 255.0F,
            0.0F, 0.0F, 0.0F, 1.0F, 0.0F});
}
