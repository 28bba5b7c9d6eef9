package libs;

import android.app.PendingIntent;
import android.content.ClipData;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.ColorFilter;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.view.View;
import android.widget.ImageView;

/**
 * Small helpers for views, drawables, intents and exceptions.
 */
public final class ClipUtil {

    private ClipUtil() {
    }

    /** Sets the view's background drawable; null removes it. */
    public static void setBackground(View view, Drawable drawable) {
        view.setBackground(drawable);
    }

    /** Sets or, with null, clears the image view's colour filter. */
    public static void setColorFilter(ImageView view, ColorFilter filter) {
        if (filter == null) {
            view.clearColorFilter();
        } else {
            view.setColorFilter(filter);
        }
    }

    /** Wraps a bitmap in a drawable for the application's resources. */
    public static Drawable toDrawable(Bitmap bitmap) {
        return new BitmapDrawable(AppContext.context.getResources(), bitmap);
    }

    /** Loads a drawable resource of the application. */
    public static Drawable loadDrawable(int id) {
        return AppContext.context.getResources().getDrawable(id, AppContext.context.getTheme());
    }

    /** Saves the editor's changes in the background. */
    public static void commitEditor(SharedPreferences.Editor editor) {
        editor.apply();
    }

    /**
     * Adds the flag that newer systems require on a pending intent (immutable from API 23 on).
     */
    public static int getPendingFlags(int flags) {
        return Build.VERSION.SDK_INT >= 23 ? flags | PendingIntent.FLAG_IMMUTABLE : flags;
    }

    /** Same as {@link #getPendingFlags(int)}. */
    public static int pendingFlags(int flags) {
        return getPendingFlags(flags);
    }

    /** Puts the uri into the intent as its data and clip, readable by the receiver. */
    public static void attachUri(Intent intent, Uri uri) {
        attachUri(intent, uri, intent.getType(), false);
    }

    /**
     * Puts the uri and mime type into the intent and grants read access to it; writable also
     * grants write access.
     */
    public static void attachUri(Intent intent, Uri uri, java.lang.String mimeType, boolean writable) {
        if (mimeType == null) {
            intent.setData(uri);
        } else {
            intent.setDataAndType(uri, mimeType);
        }
        intent.setClipData(ClipData.newRawUri("", uri));
        intent.addFlags(writable
                ? Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION
                : Intent.FLAG_GRANT_READ_URI_PERMISSION);
    }

    /** The builder's text, or null for no builder. */
    public static java.lang.String builderToString(StringBuilder builder) {
        return builder == null ? null : builder.toString();
    }

    /** Drops the markup tags from the text, leaving what stands between them, as text to draw. */
    public static android.text.Spanned stripMarkup(java.lang.String text) {
        return new android.text.SpannedString(text == null ? "" : text.replaceAll("<[^>]*>", "").replaceAll("<[^>]*$", ""));
    }

    /**
     * Rethrows the throwable unchanged, checked or not, so a caller can write
     * {@code throw ClipUtil.propagate(t)}.
     */
    public static RuntimeException propagate(Throwable th) {
        throw ClipUtil.<RuntimeException>sneaky(th);
    }

    /** Same as {@link #propagate(Throwable)}. */
    public static RuntimeException wrap(Throwable th) {
        return propagate(th);
    }

    @SuppressWarnings("unchecked")
    private static <T extends Throwable> T sneaky(Throwable th) throws T {
        throw (T) th;
    }
}
