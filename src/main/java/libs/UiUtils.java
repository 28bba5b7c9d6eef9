package libs;

import android.content.Context;
import android.util.TypedValue;

/**
 * Screen measure helpers.
 */
public abstract class UiUtils {

    /** The size in pixels of dp density-independent pixels on the context's screen, rounded. */
    public static int dpToPx(Context context, int dp) {
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
                context.getResources().getDisplayMetrics()));
    }
}
