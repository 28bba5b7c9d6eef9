package libs;

import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

/**
 * A job on the main thread about an item at an index, chosen by kind:
 * <ul>
 * <li>4: show a decoded thumbnail (callback of the image view, thumbnail) as the index-th
 * (0-based) of the image page's thumbnails.</li>
 * </ul>
 */
public final class IndexedTask implements Runnable {
    public final Object target;
    public final Object value;
    public final int index;
    public final byte kind;

    public IndexedTask(Object target, Object value, int index, byte kind) {
        this.target = target;
        this.value = value;
        this.index = index;
        this.kind = kind;
    }

    @Override
    public void run() {
        if (kind != 4) {
            AppLog.errorTagged("IndexedTask", "no work for kind " + kind);
            return;
        }
        ImageZoomView view = (ImageZoomView) ((TaskCallback) target).target;
        BitmapHolder thumbnail = (BitmapHolder) value;
        ThumbnailHost host = view.thumbnailView;
        if (thumbnail == null || thumbnail.bitmap == null || !(host instanceof ThumbnailAdapter)) {
            return;
        }
        LinearLayout thumbnails = ((ThumbnailAdapter) host).page.thumbnails;
        if (thumbnails == null) {
            // The page was let go of while the thumbnail was decoded.
            ImageUtils.recycleBitmap(thumbnail.bitmap);
            return;
        }
        ImageView image = new ImageView(thumbnails.getContext());
        image.setAdjustViewBounds(true);
        image.setScaleType(ImageView.ScaleType.FIT_CENTER);
        image.setImageBitmap(thumbnail.bitmap);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        thumbnails.addView(image, Math.min(index, thumbnails.getChildCount()), params);
    }
}
