package libs;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapRegionDecoder;
import android.graphics.Rect;
import android.os.ParcelFileDescriptor;

import com.fenbemex.libs.image.Commands;

import java.io.InputStream;
import java.util.concurrent.locks.ReentrantLock;

/**
 * Decodes parts of a large image for the image viewer's tiles: Android's BitmapRegionDecoder, or
 * the image addon's own region decoder (custom) for formats Android can't read. Decoding and
 * recycling take the lock, so a tile never decodes from a recycled decoder.
 */
public final class RegionDecoder {
    /** A BitmapRegionDecoder, or the addon's decoder when custom is set. */
    public final Object decoder;
    public final boolean custom;
    public final ReentrantLock lock = new ReentrantLock();
    /** The descriptor the decoder reads, closed with it; may be null. */
    public final ParcelFileDescriptor descriptor;
    /** The stream the decoder reads, closed with it; may be null. */
    public final InputStream stream;

    public RegionDecoder(Object decoder, boolean custom, ParcelFileDescriptor descriptor, InputStream stream) {
        this.decoder = decoder;
        this.custom = custom;
        this.descriptor = descriptor;
        this.stream = stream;
    }

    /**
     * A region decoder over stream: the addon's decoder when custom is set, Android's otherwise.
     * The stream stays open for later regions.
     */
    public static RegionDecoder open(InputStream stream, boolean custom) throws Exception {
        Object decoder = custom ? Commands.newInstance(stream) : BitmapRegionDecoder.newInstance(stream, false);
        return new RegionDecoder(decoder, custom, null, stream);
    }

    /** True once the decoder was recycled and decodes nothing more. */
    public boolean isRecycled() {
        return custom ? Commands.isRecycled(decoder) : ((BitmapRegionDecoder) decoder).isRecycled();
    }

    /** Decodes region (in the image's own coordinates) with options' sample size and config. */
    public Bitmap decode(Rect region, BitmapFactory.Options options) {
        return custom ? Commands.decodeRegion(decoder, region, options) : ((BitmapRegionDecoder) decoder).decodeRegion(region, options);
    }
}
