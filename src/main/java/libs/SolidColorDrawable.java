package libs;

import android.graphics.drawable.ColorDrawable;

/**
 * A drawable that fills its bounds with one color.
 */
public class SolidColorDrawable extends ColorDrawable {

    public SolidColorDrawable(int color) {
        super(color);
    }
}
