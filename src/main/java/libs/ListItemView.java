package libs;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

/**
 * A list row that shows a thumbnail loaded in the background, under the member names its
 * holders use; each of the thumbnail loaders' calls hands on to one of them.
 */
public interface ListItemView extends ThumbHost {
    /** The id of the item the row shows now. */
    long getLastId();

    /** Redraws the row now, or posts the redraw when post is set. */
    void invalidateView(boolean post);

    /** Shows the file type (its size sign) on the row. */
    void setSize(long size);

    /** Shows drawable as the row's icon. */
    void setThumb(Drawable thumb, boolean scale);

    /** Shows a decoded thumbnail bitmap. */
    void onBitmapLoaded(boolean success, Bitmap bitmap, boolean fromCache, boolean scale, boolean isOpened);

    @Override
    default long getThumbTag() {
        return getLastId();
    }

    @Override
    default void redraw(boolean post) {
        invalidateView(post);
    }

    @Override
    default void setBaseIcon(Drawable drawable, boolean useShader) {
        setThumb(drawable, useShader);
    }

    @Override
    default void setThumbBitmap(boolean shader, Bitmap bitmap, boolean isFolder, boolean bannerMode, boolean skipBigImage) {
        onBitmapLoaded(shader, bitmap, isFolder, bannerMode, skipBigImage);
    }

    @Override
    default void setTypeSign(long type) {
        setSize(type);
    }
}
