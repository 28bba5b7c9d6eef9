/*
 * Static helpers that fix the arguments of platform and library calls, such as drag flags, HTML
 * modes, the ASN.1 annotation types and wallpaper options, so callers pass only the values that
 * change. Most are one-line forwards. shutdownAndAwait is the exception: it stops an executor and
 * blocks until the executor ends, while keeping the caller's interrupt status.
 */
package libs;

import android.app.WallpaperManager;
import android.content.ClipData;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.storage.StorageVolume;
import android.text.Html;
import android.text.SpannableString;
import android.text.Spanned;

import com.android.apksig.internal.asn1.Asn1Class;
import com.android.apksig.internal.asn1.Asn1Field;

import java.io.IOException;
import java.lang.annotation.Annotation;
import java.lang.reflect.Field;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.ForkJoinPool;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.SNIHostName;

public abstract class AndroidCompat {

    /**
     * Passes 0 as the drag flags, so no optional drag behaviour is requested. startDragAndDrop
     * below only forwards here.
     */
    public static boolean startDrag(TabButton view, ClipData data, android.view.View.DragShadowBuilder shadowBuilder, TabButton localState) {
        return view.startDragAndDrop(data, shadowBuilder, localState, 0);
    }

    public static boolean startDragAndDrop(TabButton view, ClipData data, android.view.View.DragShadowBuilder shadowBuilder, TabButton localState) { return startDrag(view, data, shadowBuilder, localState); }

    /**
     * A null directory name asks for access to the whole volume instead of one of its standard
     * directories.
     */
    public static android.content.Intent accessIntent(StorageVolume volume) {
        return volume.createAccessIntent(null);
    }

    public static Spanned fromHtml(java.lang.String format) {
        return Html.fromHtml(format, Html.FROM_HTML_MODE_LEGACY);
    }

    public static java.lang.String toHtml(SpannableString format) {
        return Html.toHtml(format, Html.TO_HTML_PARAGRAPH_LINES_CONSECUTIVE);
    }

    /**
     * getDeclaredAnnotation reads only annotations written on this class itself. An Asn1Class
     * placed on a superclass is not found, and null is returned.
     */
    public static Annotation getClassAnnotation(Class clazz) {
        return clazz.getDeclaredAnnotation(Asn1Class.class);
    }

    public static Annotation getFieldAnnotation(Field field) {
        return field.getDeclaredAnnotation(Asn1Field.class);
    }

    public static SNIHostName toSniHostName(java.lang.String hostname) {
        return new SNIHostName(hostname);
    }

    /**
     * A null crop hint uses the whole bitmap and true allows backup. The operations flags choose
     * which wallpaper is set.
     */
    public static void setWallpaper(
            WallpaperManager manager, Bitmap bitmap, int operations) throws IOException {
        manager.setBitmap(bitmap, null, true, operations);
    }

    /**
     * The common pool ignores shutdown and never reports termination. On SDK levels above M it is
     * therefore left running instead of being waited on forever.
     */
    public static void shutdownAndAwait(ExecutorService forkPool) {
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.M
                && forkPool == ForkJoinPool.commonPool()) {
            return;
        }

        if (forkPool.isTerminated()) {
            return;
        }

        forkPool.shutdown();
        boolean complete = false;
        boolean interrupted = false;

        // Waits in one-day slices until the executor ends. The first interrupt escalates to
        // shutdownNow; later interrupts only continue the wait.
        while (!complete) {
            try {
                complete = forkPool.awaitTermination(1L, TimeUnit.DAYS);
            } catch (InterruptedException e) {
                if (!interrupted) {
                    forkPool.shutdownNow(); // interrupt the worker threads
                    interrupted = true;
                }
            }
        }

        // Restores the interrupt flag that was swallowed above, so the caller can still see it.
        if (interrupted) {
            Thread.currentThread().interrupt();
        }
    }

    public static void stopForegroundCompat(MixServiceBase service) {
        service.stopForeground(MixServiceBase.STOP_FOREGROUND_REMOVE);
    }
}
