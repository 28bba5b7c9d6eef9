/*
 * Static wrappers around Android calls. Six methods set a BlendMode on a Paint, two turn off
 * contrast enforcement for a Window's navigation or status bar, and one loads a thumbnail through
 * a ContentResolver. Every call used here was added in API level 29, so callers must check the
 * device level first.
 */
package libs;

import android.content.ContentResolver;
import android.graphics.Bitmap;
import android.graphics.BlendMode;
import android.graphics.Paint;
import android.view.Window;

import java.io.IOException;

public abstract class PaintUtils {

public static void setHueBlend(Paint paint)
{
            paint.setBlendMode(BlendMode.HUE);
    }

public static void setSaturationBlend(Paint paint)
{
            paint.setBlendMode(BlendMode.SATURATION);
    }

public static void setExclusionBlend(Paint paint)
{
            paint.setBlendMode(BlendMode.EXCLUSION);
    }

public static void disableNavigationBarContrast(Window w)
{
            w.setNavigationBarContrastEnforced(false);
}

public static void disableStatusBarContrast(Window w)
{
            w.setStatusBarContrastEnforced(false);
}

public static void setDifferenceBlend(Paint p)
{
            p.setBlendMode(BlendMode.DIFFERENCE);
    }

public static void setMultiplyBlend(Paint p)
{
            p.setBlendMode(BlendMode.MULTIPLY);
    }

public static void setSoftLightBlend(Paint p)
{
            p.setBlendMode(BlendMode.SOFT_LIGHT);
    }

public static Bitmap loadThumbnail(ContentResolver contentResolver, android.net.Uri imageUri, android.util.Size newSize)
throws
IOException
{
            // A null CancellationSignal is passed, so the load cannot be cancelled, and failures
            // surface as IOException.
            return contentResolver.loadThumbnail(imageUri,newSize,null);            
}    
}
