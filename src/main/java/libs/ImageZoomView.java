package libs;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.view.ViewParent;
import android.widget.OverScroller;

import com.fenbemex.libs.image.Commands;
import com.fenbemex.libs.image.jpegxl.Jxl;
import com.fenbemex.widgets.MiSliderLayout;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Iterator;

/**
 * The image viewer's zoomable image. It shows one bitmap, or the current frame of an animated
 * image, through a matrix that first fits the (rotated) image into the view; two fingers or a
 * double tap zoom it and one finger pans or flings it. A zoomed image keeps the touches, so the
 * pager around it only swipes to the next page while the image is fitted.
 * <p>
 * A still image is shown from a smaller preview; once it is zoomed past the preview's sharpness,
 * the visible part is drawn from tiles that a {@link RegionDecoder} decodes at full size.
 * Animated images (GIF, WebP, APNG, AVIF, TGS, animated JPEG XL) are decoded by the image addon's
 * decoders, and a {@link DispatchTask} of kind 9 moves them on frame by frame.
 */
public class ImageZoomView extends View {

    /** Held while an animated image decodes, so only one decodes at a time. */
    public static final Object LOCK = new Object();

    /** Edge of a tile in image pixels at sample size 1. */
    private static final int TILE_SIZE = 512;

    /** Zoom a double tap goes to, relative to the fitted size. */
    private static final float DOUBLE_TAP_ZOOM = 2.5f;

    /** Largest zoom relative to the fitted size. */
    private static final float MAX_ZOOM = 8.0f;

    /** Milliseconds of a double tap's zoom animation. */
    private static final long ZOOM_DURATION = 250L;

    /** The main thread's handler; decode threads post their results through it. */
    public final Handler handler = AppContext.getHandler();

    /** The view that draws the frames and runs the frame loop: this view. */
    public final View hostView = this;

    /** Told about the still image that {@link ImageUtils#startLoad} loads for the source. */
    public final TaskCallback callback = new TaskCallback(this, (byte) 2);

    /** Runs {@link #redraw} on the main thread. */
    private final Runnable redrawTask = new Runnable() {
        @Override
        public void run() {
            redraw();
        }
    };

    /** Shows the next frame and posts itself again after the frame's delay. */
    private final DispatchTask frameTask = new DispatchTask(this, (byte) 9);

    /** The image addon's commands the animated decoders come from. */
    public CommandSet commands = new CommandSet((byte) 0);

    /** Where the image is read from. */
    public StreamDataSource source;

    /** Decodes the tiles of a large still image; null until one is opened. */
    public RegionDecoder regionLoader;

    /** The thread that decodes the animated image, while one runs. */
    public InterruptibleThread decodeThread;

    /** Told when the image or one of its tiles fails to load. */
    public ImageLoadListener imageLoadListener;

    /** Shows the page's thumbnails, when it has any. */
    public ThumbnailHost thumbnailView;

    /**
     * {@link MiSliderLayout#LOADING_STATE} from the start of an animated image's load until it is
     * stopped or cleared; 0 otherwise.
     */
    public int loadState;

    public String mimeType;
    public String format;

    /** The format flags: set from the extension, or by probing the content for animation. */
    public boolean isGif;
    public boolean isWebp;
    public boolean isApng;
    public boolean isAvif;
    public boolean isTgs;
    public boolean isJxl;
    public boolean animatedJxl;

    /** The source is a local file, so a GIF is decoded from its path without a cached copy. */
    public boolean isLocalFile;

    /** The EXIF orientation of a still image is read and applied as its rotation. */
    public boolean needsOrientation = true;

    /** Tiles decode in ARGB_8888 even where RGB_565 would be preferred. */
    public boolean highQuality;

    /** The animated decoders, one per format; at most one is set. */
    public Object gifDecoder;
    public Object webpDecoder;
    public Object pngDecoder;
    public Object avifDecoder;
    public Object tgsDecoder;
    public Jxl jxlDecoder;

    /** Frames move on while this is set; clearing it stops the frame loop. */
    public boolean animating;

    /** Gesture and animation states, each set while it lasts. */
    public boolean zooming;
    public boolean scrolling;
    public boolean panning;
    public boolean pinching;
    public boolean flinging;

    /** The still image (or first frame), possibly smaller than the source. */
    public Bitmap image;

    /** The frame the frame loop shows last; drawn in place of image while set. */
    public Bitmap currentFrame;

    /** Clockwise rotation of the image in degrees: 0, 90, 180 or 270. */
    public int rotation;

    /** Size of the source image before rotation. */
    public int sourceWidth;
    public int sourceHeight;

    /** The tiles of the current sample size that cover the visible part. */
    private final ArrayList<ImageTile> tiles = new ArrayList<>();

    /** Maps source image coordinates to the view. */
    private final Matrix sourceMatrix = new Matrix();
    private final Matrix drawMatrix = new Matrix();
    private final Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG | Paint.ANTI_ALIAS_FLAG);
    private final OverScroller scroller;
    private final ScaleGestureDetector scaleDetector;
    private final GestureDetector gestureDetector;
    private ValueAnimator zoomAnimator;

    /** View pixels per pixel of the rotated source image. */
    private float scale;
    /** Where the rotated image's top left corner lies in the view. */
    private float transX;
    private float transY;
    private int lastFlingX;
    private int lastFlingY;
    private boolean openingRegion;

    public ImageZoomView(Context context) {
        this(context, null);
    }

    public ImageZoomView(Context context, AttributeSet attrs) {
        super(context, attrs);
        scroller = new OverScroller(context);
        scaleDetector = new ScaleGestureDetector(context, new ScaleListener());
        gestureDetector = new GestureDetector(context, new GestureListener());
    }

    /**
     * Shows bitmap as the image. width and height are the size of the source it was decoded from
     * (the bitmap may be a smaller preview of it; 0 takes the bitmap's own), and rotation its
     * clockwise rotation in degrees. keepZoom keeps the current zoom; otherwise the image is
     * fitted to the view. A source larger than the bitmap gets a region decoder for its tiles.
     * May be called off the main thread: the tiles and the drawing follow on the main thread.
     */
    public void setImage(Bitmap bitmap, int width, int height, int rotation, boolean keepZoom) {
        this.image = bitmap;
        this.currentFrame = null;
        this.sourceWidth = width > 0 ? width : bitmap.getWidth();
        this.sourceHeight = height > 0 ? height : bitmap.getHeight();
        this.rotation = ((rotation % 360) + 360) % 360;
        updateMatrix(keepZoom);
        if (regionLoader == null && (sourceWidth > bitmap.getWidth() || sourceHeight > bitmap.getHeight())) {
            openRegionDecoder();
        }
        handler.post(redrawTask);
    }

    /** Another name of {@link #setImage}. */
    public void showFrame(Bitmap bitmap, int width, int height, int rotation, boolean keepZoom) { setImage(bitmap, width, height, rotation, keepZoom); }

    /**
     * Starts the frame loop: the next frame is shown after delay milliseconds, and each frame
     * then schedules the one after it.
     */
    public void setFrameDelay(int delay) {
        animating = true;
        hostView.removeCallbacks(frameTask);
        hostView.postDelayed(frameTask, Math.max(0, delay));
    }

    /**
     * Plays the animated image from frame index: with its decoder already made, that frame is
     * shown and the loop started; otherwise a thread decodes the image from the source and shows
     * its first frame.
     */
    public void load(int index) {
        Object decoder = getAnimatedDecoder();
        if (decoder != null) {
            Object[] frame = Commands.getFrameByIndex(decoder, index);
            if (frame != null && frame[1] != null) {
                currentFrame = (Bitmap) frame[1];
                invalidate();
                setFrameDelay((Integer) frame[2]);
            }
            return;
        }
        if (source == null) {
            return;
        }
        InterruptibleThread running = decodeThread;
        if (running != null && !running.isInterrupted()) {
            running.interrupt();
        }
        loadState = MiSliderLayout.LOADING_STATE;
        decodeThread = new InterruptibleThread(new ImageLoadTask(this, (byte) 0));
        decodeThread.start();
    }

    /**
     * Stops playback, fits the image to the view again and, for an animated image, plays it anew
     * from frame index.
     */
    public void reset(int index) {
        animating = false;
        hostView.removeCallbacks(frameTask);
        cancelGestures();
        updateMatrix(false);
        redraw();
        if (getAnimatedDecoder() != null) {
            load(index);
        }
    }

    /** Stops the frame loop and any load still running for this view. */
    public void stop() {
        animating = false;
        hostView.removeCallbacks(frameTask);
        InterruptibleThread running = decodeThread;
        if (running != null && !running.isInterrupted()) {
            running.interrupt();
        }
        ImageUtils.cancelLoad(callback);
        loadState = 0;
    }

    /** Stops the frames and shows the still image (if any) in their place. */
    public void showPlaceholder() {
        animating = false;
        hostView.removeCallbacks(frameTask);
        currentFrame = null;
        loadState = 0;
        invalidate();
    }

    /**
     * Releases the animated decoders, the frames and the tiles. Safe off the main thread: the
     * view is redrawn through postInvalidate.
     */
    public void clear() {
        animating = false;
        hostView.removeCallbacks(frameTask);
        loadState = 0;
        Object[] decoders = {gifDecoder, webpDecoder, pngDecoder, avifDecoder, tgsDecoder, jxlDecoder};
        // Fields are detached before recycling, so the frame loop never sees a recycled decoder.
        gifDecoder = null;
        webpDecoder = null;
        pngDecoder = null;
        avifDecoder = null;
        tgsDecoder = null;
        jxlDecoder = null;
        currentFrame = null;
        for (Object decoder : decoders) {
            if (decoder != null) {
                try {
                    Commands.recycle(decoder);
                } catch (Throwable error) {
                    AppLog.errorTagged("GalleryView", StringUtils2.describe(error));
                }
            }
        }
        synchronized (this) {
            for (ImageTile tile : tiles) {
                releaseTile(tile);
            }
            tiles.clear();
        }
        postInvalidate();
    }

    /**
     * Works out the view matrix anew after the image, its rotation or the view's size changed.
     * keepZoom keeps the zoom (within its limits); otherwise the image is fitted and centred and
     * its tiles dropped.
     */
    public void updateMatrix(boolean keepZoom) {
        float fit = getFitScale();
        if (!keepZoom || scale <= 0) {
            scale = fit;
            transX = (getWidth() - getImageWidth() * scale) / 2;
            transY = (getHeight() - getImageHeight() * scale) / 2;
            synchronized (this) {
                for (ImageTile tile : tiles) {
                    releaseTile(tile);
                }
                tiles.clear();
            }
        } else {
            scale = Math.max(fit, Math.min(scale, fit * MAX_ZOOM));
        }
        refreshLayout();
    }

    /** Brings the tiles up to date with the zoom and draws the view again. */
    public void redraw() {
        refreshTiles();
        invalidate();
    }

    /**
     * Keeps the image within the view: a side smaller than the view is centred, a larger one may
     * not leave a gap at either edge. The view matrix follows.
     */
    public void refreshLayout() {
        float width = getImageWidth() * scale;
        float height = getImageHeight() * scale;
        int viewWidth = getWidth();
        int viewHeight = getHeight();
        transX = width <= viewWidth ? (viewWidth - width) / 2 : Math.max(viewWidth - width, Math.min(0, transX));
        transY = height <= viewHeight ? (viewHeight - height) / 2 : Math.max(viewHeight - height, Math.min(0, transY));
        Matrix matrix = sourceMatrix;
        matrix.reset();
        // Rotates the source about its origin, then moves it back into positive coordinates.
        switch (rotation) {
            case 90:
                matrix.postRotate(90);
                matrix.postTranslate(sourceHeight, 0);
                break;
            case 180:
                matrix.postRotate(180);
                matrix.postTranslate(sourceWidth, sourceHeight);
                break;
            case 270:
                matrix.postRotate(270);
                matrix.postTranslate(0, sourceWidth);
                break;
            default:
                break;
        }
        matrix.postScale(scale, scale);
        matrix.postTranslate(transX, transY);
    }

    /**
     * Chooses the tiles the visible part needs at the current zoom and starts decoding those
     * missing; tiles no longer needed are released. Without a region decoder, while frames play,
     * or while the preview is sharp enough, no tiles are used.
     */
    public void refreshTiles() {
        Bitmap preview = image;
        int viewWidth = getWidth();
        int viewHeight = getHeight();
        synchronized (this) {
            RegionDecoder decoder = regionLoader;
            boolean sharpEnough = preview == null || sourceWidth <= 0 || scale <= preview.getWidth() / (float) sourceWidth;
            if (decoder == null || currentFrame != null || sharpEnough || viewWidth == 0 || viewHeight == 0) {
                for (ImageTile tile : tiles) {
                    releaseTile(tile);
                }
                tiles.clear();
                return;
            }
            // The largest power of two that still gives at least one tile pixel per view pixel.
            int sample = 1;
            while (sample * 2 * scale <= 1.0f) {
                sample *= 2;
            }
            int imageWidth = getImageWidth();
            int imageHeight = getImageHeight();
            RectF visible = new RectF(-transX / scale, -transY / scale, (viewWidth - transX) / scale, (viewHeight - transY) / scale);
            if (!visible.intersect(0, 0, imageWidth, imageHeight)) {
                return;
            }
            int size = TILE_SIZE * sample;
            Iterator<ImageTile> it = tiles.iterator();
            while (it.hasNext()) {
                ImageTile tile = it.next();
                if (tile.index != sample || !RectF.intersects(visible, new RectF(tile.bounds))) {
                    releaseTile(tile);
                    it.remove();
                }
            }
            for (int top = (int) (visible.top / size) * size; top < visible.bottom; top += size) {
                for (int left = (int) (visible.left / size) * size; left < visible.right; left += size) {
                    Rect bounds = new Rect(left, top, Math.min(left + size, imageWidth), Math.min(top + size, imageHeight));
                    if (findTile(bounds) == null) {
                        ImageTile tile = new ImageTile();
                        tile.bounds = bounds;
                        tile.dirtyRect = new Rect();
                        tile.clipRect = new Rect();
                        tile.index = sample;
                        tile.loaded = true;
                        tiles.add(tile);
                        new TileDecodeTask(this, decoder, tile).execute();
                    }
                }
            }
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        updateMatrix(false);
        refreshTiles();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        Bitmap frame = currentFrame;
        Bitmap bitmap = frame != null ? frame : image;
        if (bitmap == null || bitmap.isRecycled()) {
            return;
        }
        // The bitmap may be a smaller preview of the source, so it is first stretched to the
        // source's size.
        Matrix matrix = drawMatrix;
        matrix.set(sourceMatrix);
        matrix.preScale(sourceWidth / (float) bitmap.getWidth(), sourceHeight / (float) bitmap.getHeight());
        canvas.drawBitmap(bitmap, matrix, paint);
        if (frame != null) {
            return;
        }
        synchronized (this) {
            for (ImageTile tile : tiles) {
                Bitmap tileBitmap = tile.bitmap;
                if (tileBitmap != null && !tileBitmap.isRecycled()) {
                    // A tile's bitmap holds its source rectangle at 1/index of the size.
                    matrix.set(sourceMatrix);
                    matrix.preTranslate(tile.dirtyRect.left, tile.dirtyRect.top);
                    matrix.preScale(tile.index, tile.index);
                    canvas.drawBitmap(tileBitmap, matrix, paint);
                }
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (image == null && currentFrame == null) {
            return super.onTouchEvent(event);
        }
        int action = event.getActionMasked();
        if (action == MotionEvent.ACTION_DOWN) {
            cancelGestures();
            scrolling = true;
        }
        scaleDetector.onTouchEvent(event);
        gestureDetector.onTouchEvent(event);
        // A zoomed image keeps the touches from the pager; a fitted one lets it swipe.
        ViewParent parent = getParent();
        if (parent != null) {
            parent.requestDisallowInterceptTouchEvent(pinching || scale > getFitScale() * 1.01f);
        }
        if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            scrolling = false;
            panning = false;
            if (!flinging) {
                refreshTiles();
            }
        }
        return true;
    }

    @Override
    public void computeScroll() {
        if (!flinging) {
            return;
        }
        if (scroller.computeScrollOffset()) {
            int x = scroller.getCurrX();
            int y = scroller.getCurrY();
            transX += x - lastFlingX;
            transY += y - lastFlingY;
            lastFlingX = x;
            lastFlingY = y;
            refreshLayout();
            postInvalidateOnAnimation();
        } else {
            flinging = false;
            redraw();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        animating = false;
        removeCallbacks(frameTask);
        cancelGestures();
        super.onDetachedFromWindow();
    }

    /** Zooms by factor about the view point (focusX, focusY), within the zoom limits. */
    private void zoomBy(float factor, float focusX, float focusY) {
        float fit = getFitScale();
        float target = Math.max(fit, Math.min(scale * factor, fit * MAX_ZOOM));
        float applied = target / scale;
        transX = focusX - (focusX - transX) * applied;
        transY = focusY - (focusY - transY) * applied;
        scale = target;
        refreshLayout();
        invalidate();
    }

    /** Animates the zoom to target (view pixels per image pixel) about (focusX, focusY). */
    private void animateZoom(final float target, final float focusX, final float focusY) {
        if (zoomAnimator != null) {
            zoomAnimator.cancel();
        }
        zooming = true;
        final float start = scale;
        zoomAnimator = ValueAnimator.ofFloat(start, target);
        zoomAnimator.setDuration(ZOOM_DURATION);
        zoomAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                zoomBy((Float) animation.getAnimatedValue() / scale, focusX, focusY);
            }
        });
        zoomAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                zooming = false;
                redraw();
            }
        });
        zoomAnimator.start();
    }

    /** Ends a fling or zoom animation where it is. */
    private void cancelGestures() {
        if (flinging) {
            scroller.forceFinished(true);
            flinging = false;
        }
        if (zoomAnimator != null && zooming) {
            zoomAnimator.cancel();
            zooming = false;
        }
    }

    /** The decoder of the detected animated format, checked in the frame loop's order. */
    private Object getAnimatedDecoder() {
        if (isGif && gifDecoder != null) {
            return gifDecoder;
        } else if (isWebp && webpDecoder != null) {
            return webpDecoder;
        } else if (isApng && pngDecoder != null) {
            return pngDecoder;
        } else if (isAvif && avifDecoder != null) {
            return avifDecoder;
        } else if (isTgs && tgsDecoder != null) {
            return tgsDecoder;
        } else if (animatedJxl && jxlDecoder != null) {
            return jxlDecoder;
        }
        return null;
    }

    /** Opens the region decoder for the source's tiles on a worker thread. */
    private void openRegionDecoder() {
        final StreamDataSource dataSource = source;
        if (dataSource == null || openingRegion) {
            return;
        }
        openingRegion = true;
        final boolean custom = isJxl;
        new InterruptibleThread(new Runnable() {
            @Override
            public void run() {
                InputStream stream = null;
                try {
                    stream = dataSource.openStream();
                    final RegionDecoder decoder = RegionDecoder.open(stream, custom);
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            openingRegion = false;
                            // A source replaced in the meantime gets no tiles from this one.
                            if (source == dataSource && regionLoader == null) {
                                regionLoader = decoder;
                                redraw();
                            }
                        }
                    });
                } catch (Throwable error) {
                    ByteUtils2.closeStream(stream);
                    openingRegion = false;
                    AppLog.errorFormat("GalleryView", "No region decoder", StringUtils2.describe(error));
                }
            }
        }).start();
    }

    /** The tile covering exactly bounds, or null. */
    private ImageTile findTile(Rect bounds) {
        for (ImageTile tile : tiles) {
            if (tile.bounds.equals(bounds)) {
                return tile;
            }
        }
        return null;
    }

    /** Stops a tile's pending decode and recycles its bitmap. */
    private static void releaseTile(ImageTile tile) {
        tile.loaded = false;
        Bitmap bitmap = tile.bitmap;
        tile.bitmap = null;
        if (bitmap != null && !bitmap.isRecycled()) {
            bitmap.recycle();
        }
    }

    /** Width of the image as shown, after rotation, in source pixels. */
    private int getImageWidth() {
        return rotation == 90 || rotation == 270 ? sourceHeight : sourceWidth;
    }

    /** Height of the image as shown, after rotation, in source pixels. */
    private int getImageHeight() {
        return rotation == 90 || rotation == 270 ? sourceWidth : sourceHeight;
    }

    /** The scale at which the whole image fits the view. */
    private float getFitScale() {
        int imageWidth = getImageWidth();
        int imageHeight = getImageHeight();
        if (imageWidth <= 0 || imageHeight <= 0 || getWidth() == 0 || getHeight() == 0) {
            return 1.0f;
        }
        return Math.min(getWidth() / (float) imageWidth, getHeight() / (float) imageHeight);
    }

    /** Two-finger zoom. */
    private final class ScaleListener extends ScaleGestureDetector.SimpleOnScaleGestureListener {
        @Override
        public boolean onScaleBegin(ScaleGestureDetector detector) {
            pinching = true;
            return true;
        }

        @Override
        public boolean onScale(ScaleGestureDetector detector) {
            zoomBy(detector.getScaleFactor(), detector.getFocusX(), detector.getFocusY());
            return true;
        }

        @Override
        public void onScaleEnd(ScaleGestureDetector detector) {
            pinching = false;
            redraw();
        }
    }

    /** One-finger pan and fling, and the double tap that zooms in or back out. */
    private final class GestureListener extends GestureDetector.SimpleOnGestureListener {
        @Override
        public boolean onDown(MotionEvent e) {
            return true;
        }

        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            if (pinching) {
                return false;
            }
            panning = true;
            transX -= distanceX;
            transY -= distanceY;
            refreshLayout();
            invalidate();
            return true;
        }

        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            if (pinching || scale <= getFitScale() * 1.01f) {
                return false;
            }
            float width = getImageWidth() * scale;
            float height = getImageHeight() * scale;
            lastFlingX = 0;
            lastFlingY = 0;
            // Limits in scroller coordinates, which start at 0 where the fling starts.
            int minX = (int) Math.min(0, getWidth() - width - transX);
            int maxX = (int) Math.max(0, -transX);
            int minY = (int) Math.min(0, getHeight() - height - transY);
            int maxY = (int) Math.max(0, -transY);
            scroller.fling(0, 0, (int) velocityX, (int) velocityY, minX, maxX, minY, maxY);
            flinging = true;
            postInvalidateOnAnimation();
            return true;
        }

        @Override
        public boolean onDoubleTap(MotionEvent e) {
            float fit = getFitScale();
            float target = scale > fit * 1.01f ? fit : fit * DOUBLE_TAP_ZOOM;
            animateZoom(target, e.getX(), e.getY());
            return true;
        }
    }
}
