package libs;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.view.View;

import java.io.InputStream;

/**
 * A view that shows a thumbnail loaded in the background: the loaders set its icon, bitmap and
 * loading state, and check its tag to see whether it still shows the same item.
 */
public interface ThumbHost {
    /** The tag of the item the view shows now. */
    long getThumbTag();

    /** Redraws now, or posts the redraw when post is set. */
    void redraw(boolean post);

    /** Shows drawable as the base icon, drawn through a rounded shader when useShader is set. */
    void setBaseIcon(Drawable drawable, boolean useShader);

    /** Shows a decoded thumbnail bitmap. */
    void setThumbBitmap(boolean shader, Bitmap bitmap, boolean isFolder, boolean bannerMode, boolean skipBigImage);

    /** Sets the file type sign drawn on the icon. */
    void setTypeSign(long type);

    /** The thumbnail scale of the view. */
    float getThumbM();

    /** The view itself. */
    View getView();

    /** Shows or hides the loading indicator. */
    void setLoading(boolean loading);

    /** Holds the stream being decoded, so it can be closed when the view moves on. */
    void setStream(InputStream stream);

    /** Other name of getThumbTag. */
    default long getKey() {
        return getThumbTag();
    }

    /** Other name of redraw. */
    default void updateThumb(boolean post) {
        redraw(post);
    }

    /** Other name of setBaseIcon. */
    default void setFolderIcon(Drawable drawable, boolean useShader) {
        setBaseIcon(drawable, useShader);
    }

    /** Other name of setBaseIcon. */
    default void setThumbnail(Drawable drawable, boolean useShader) {
        setBaseIcon(drawable, useShader);
    }

    /** Other name of setThumbBitmap. */
    default void setBitmap(boolean shader, Bitmap bitmap, boolean isFolder, boolean bannerMode, boolean skipBigImage) {
        setThumbBitmap(shader, bitmap, isFolder, bannerMode, skipBigImage);
    }

    /** Other name of setThumbBitmap. */
    default void setThumbnail(boolean shader, Bitmap bitmap, boolean isFolder, boolean bannerMode, boolean skipBigImage) {
        setThumbBitmap(shader, bitmap, isFolder, bannerMode, skipBigImage);
    }
}
