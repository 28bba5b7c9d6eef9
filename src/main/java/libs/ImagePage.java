/*
 * One page of the image viewer, tied to a single FileInfo. It starts and cancels decoding, frees
 * the decoder's streams, region decoder and thumbnail bitmaps, and colours its container from the
 * activity's background setting. When that setting is empty, the colour is taken from the image's
 * own palette. Pages are compared, ordered and hashed by entry id, so two pages for the same entry
 * count as equal.
 */
package libs;

import android.graphics.Bitmap;
import android.graphics.BitmapRegionDecoder;
import android.graphics.drawable.BitmapDrawable;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.fenbemex.activities.ImageViewerActivity;
import com.fenbemex.libs.image.Commands;
import com.fenbemex.widgets.MiCircleView;
import com.fenbemex.widgets.MiHorizontalScrollView;

import exceptions.NotSupportedException;

import java.io.InputStream;
import java.util.Collections;
import java.util.Iterator;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.locks.ReentrantLock;

public final class ImagePage implements Comparable {
    public MiCircleView indicator;
    public MiHorizontalScrollView scroller;
    public FrameLayout container;
    public ImageViewerActivity activity;
    /**
     * recycle sets this to null; load skips a non-forced start while it holds true.
     */
    public AtomicBoolean cancelFlag;
    public LinearLayout thumbnails;
    public int position;
    /**
     * Nearly every operation here does nothing until a decoder is attached.
     */
    public ImageZoomView decoder;
    public final StreamDataSource decodeListener = new StreamDataSource(this);
    public final ActionBridge loader = new ActionBridge(this, (byte) 1);
    public final FileInfo entry;
    public final long key;

    public ImagePage(FileInfo fileInfo) {
        this.entry = fileInfo;
        this.key = fileInfo.id;
    }

    /**
     * Releases the decoder's resources and, unless keepThumbnails is set, the bitmaps of the
     * thumbnail strip; it does nothing to the decoder when none is attached.
     */
    public final void recycle(boolean keepThumbnails) {
        if (this.decoder != null) {
            this.cancelFlag = null;
            ImageZoomView imageZoomView = this.decoder;
            imageZoomView.clear();
            StreamDataSource streamDataSource = imageZoomView.source;
            imageZoomView.source = null;
            // A still-image load left running on these streams no longer owns the view: its
            // result is dropped, and the next load starts anew instead of keeping it.
            imageZoomView.callback.second = null;
            if (streamDataSource != null) {
                // The stream list is locked so loader threads cannot add to it while it is closed
                // and emptied.
                synchronized (streamDataSource.openStreams) {
                    for (java.lang.Object stream : streamDataSource.openStreams) {
                        ByteUtils2.closeStream((InputStream) stream);
                    }
                    streamDataSource.openStreams.clear();
                }
            }
            // The region loader is detached before it is torn down, so the view no longer holds a
            // decoder that is being recycled.
            RegionDecoder bitmapRegionLoader = imageZoomView.regionLoader;
            imageZoomView.regionLoader = null;
            if (bitmapRegionLoader != null) {
                boolean custom = bitmapRegionLoader.custom;
                java.lang.Object regionDecoder = bitmapRegionLoader.decoder;
                ReentrantLock reentrantLock = bitmapRegionLoader.lock;
                try {
                    ByteUtils2.closeDescriptor(bitmapRegionLoader.descriptor);
                    ByteUtils2.closeStream(bitmapRegionLoader.stream);
                    if (custom) {
                        try {
                            // Asking a custom decoder to stop before taking the lock lets a decode
                            // that holds the lock finish quickly.
                            Commands.requestStopDecoding(regionDecoder);
                        } catch (Throwable ignored) {
                        }
                    }
                    // Recycling happens under the decoder's lock so it never overlaps a region
                    // decode.
                    reentrantLock.lock();
                    if (custom) {
                        try {
                            Commands.recycle(regionDecoder);
                        } catch (Throwable ignored) {
                        }
                    } else if (FeatureFlags.isSupported()) {
                        ((BitmapRegionDecoder) regionDecoder).recycle();
                    } else {
                        // This throw, like any error above, lands in the catch below, which logs
                        // it and still releases the lock.
                        throw new NotSupportedException();
                    }
                    reentrantLock.unlock();
                } catch (Throwable error) {
                    try {
                        AppLog.errorTagged("REGION", StringUtils2.describe(error));
                    } finally {
                        reentrantLock.unlock();
                    }
                }
            }
        }
        // Each thumbnail is assumed to be an ImageView holding a BitmapDrawable; a child that is
        // not is skipped by the empty catch.
        if (!keepThumbnails && this.thumbnails != null) {
            for (int i = 0; i < this.thumbnails.getChildCount(); i++) {
                try {
                    ImageUtils.recycleBitmap(((BitmapDrawable) ((ImageView) this.thumbnails.getChildAt(i)).getDrawable()).getBitmap());
                } catch (Throwable ignored) {
                }
            }
        }
    }

    /**
     * Interrupts any decode already running, then starts a new one on a fresh thread. Without
     * force, no new decode starts when the cancel flag is set.
     */
    public final void load(boolean force) {
        if (this.decoder != null) {
            if (this.activity != null) {
                this.activity.rootContainer.getVisibility();
            }
            cancelLoading();
            if (!force) {
                AtomicBoolean flag = this.cancelFlag;
                if (flag != null && flag.get()) {
                    return;
                }
            }
            new InterruptibleThread(new UiTask(this, force, (byte) 17)).start();
        }
    }

    /**
     * An empty background string means opaque black (ARGB 0xFF000000). Any other string is parsed,
     * with -12303292 used when parsing fails. Forced black overrides the setting.
     */
    public final void applyBackground() {
        if (this.container != null) {
            java.lang.String str = !this.activity.slider.forceBlack ? this.activity.background : "#000000";
            if ("".equals(str)) {
                ViewUtils.setBackgroundCompat(this.container, new SolidColorDrawable(-16777216));
            } else {
                this.container.setBackgroundColor(ColorUtils.parseColor(-12303292, str));
            }
        }
    }

    @Override
    public final int compareTo(java.lang.Object obj) {
        // Orders by entry id. Any object that is not an ImagePage compares as equal.
        if (obj instanceof ImagePage) {
            return this.entry.id - ((ImagePage) obj).entry.id;
        }
        return 0;
    }

    /**
     * Colours the container from the bitmap's palette when the background setting is empty,
     * otherwise from the setting itself. It also picks the activity orientation from the bitmap's
     * shape when the activity's orientation is 2.
     */
    public final void applyPalette(Bitmap bitmap) {
        if (this.activity != null) {
            java.lang.String str;
            int color;
            if (this.activity.slider.forceBlack) {
                str = "#000000";
            } else {
                str = this.activity.background;
            }
            if ("".equals(str) && this.container != null && bitmap != null && !bitmap.isRecycled()) {
                color = android.graphics.Color.BLACK;
                try {
                    if (!bitmap.isRecycled()) {
                        ColorRangeFilter colorRangeFilter = new ColorRangeFilter((byte) 0);
                        ListEntry listEntry = null;
                        PaletteBuilder builder;
                        try {
                            builder = new PaletteBuilder(bitmap);
                        } catch (Throwable th) {
                            AppLog.errorTagged("Palette", th.getMessage());
                            builder = null;
                        }
                        // A missing builder fails here and leaves the color black.
                        builder.filters.add(colorRangeFilter);
                        // The palette builder is given a 22500 area setting and a maxDimension of
                        // -1, and the colour filter made above.
                        builder.resizeArea = 22500;
                        builder.maxDimension = -1;
                        FileOperation palette = builder.generate();
                        Iterator it = Collections.unmodifiableList((java.util.List) palette.context).iterator();
                        while (it.hasNext()) {
                            ListEntry candidate = (ListEntry) it.next();
                            if (candidate != null) {
                                float f = candidate.toHsl()[2];
                                // Keeps the most populous swatch whose HSL lightness lies in 0.2
                                // to 0.5. For example, swatches with lightness 0.1 and 0.7 are
                                // skipped, while one at 0.4 with count 300 beats one at 0.3 with
                                // count 120.
                                if (f >= 0.2f && f <= 0.5f && (listEntry == null || candidate.count > listEntry.count)) {
                                    listEntry = candidate;
                                }
                            }
                        }
                        if (listEntry != null) {
                            color = listEntry.color;
                        } else {
                            ListEntry dominant = (ListEntry) palette.dominantEntry;
                            if (dominant != null) {
                                float[] hsl = dominant.toHsl();
                                // With no swatch in range, the dominant swatch is darkened to
                                // lightness 0.2 and used instead.
                                hsl[2] = 0.2f;
                                color = ColorUtils.hslToColor(hsl);
                            } else {
                                color = android.graphics.Color.BLACK;
                            }
                        }
                    }
                } catch (Throwable ignored) {
                    // Any failure, including a missing builder, falls back to black.
                    color = android.graphics.Color.BLACK;
                }
                if (color != android.graphics.Color.BLACK) {
                    // Every non-black pick is pushed to HSV saturation 0.99 and value 0.2, giving
                    // a deep, dark version of the hue; a mid red becomes a near-black red.
                    float[] hsv = new float[3];
                    android.graphics.Color.colorToHSV(color, hsv);
                    hsv[1] = 0.99f;
                    hsv[2] = 0.2f;
                    color = android.graphics.Color.HSVToColor(hsv);
                }
                if (color == 1001) {
                    color = -12303292;
                }
                ViewUtils.setBackgroundCompat(this.container, new SolidColorDrawable(color));
            } else if (this.container != null) {
                this.container.setBackgroundColor(ColorUtils.parseColor(-12303292, str));
            }
            if (this.activity.orientation == 2 && bitmap != null) {
                // A bitmap that is no wider than it is tall passes 1; a wider one passes 0.
                this.activity.setOrientationSafely(bitmap.getWidth() <= bitmap.getHeight() ? 1 : 0);
            }
        }
    }

    /**
     * Only interrupts the decode thread; the decoder and its resources stay in place.
     */
    public final void cancelLoading() {
        if (this.decoder != null) {
            InterruptibleThread interruptibleThread = this.decoder.decodeThread;
            if (interruptibleThread != null && !interruptibleThread.isInterrupted()) {
                this.decoder.decodeThread.interrupt();
            }
        }
    }

    @Override
    public final boolean equals(java.lang.Object obj) {
        // Equal ids mean equal pages, which matches hashCode and compareTo.
        return (obj instanceof ImagePage) && ((ImagePage) obj).entry.id == this.entry.id;
    }

    @Override
    public final int hashCode() {
        return this.entry.id;
    }
}
