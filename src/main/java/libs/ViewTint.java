package libs;

import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.StateListDrawable;
import android.widget.AbsListView;

/**
 * Tints of list views.
 */
public abstract class ViewTint {

    /** Pressed and focused rows of the list are drawn in color. */
    public static void setHighlightColor(AbsListView list, int color) {
        StateListDrawable selector = new StateListDrawable();
        selector.addState(new int[]{android.R.attr.state_pressed}, new ColorDrawable(color));
        selector.addState(new int[]{android.R.attr.state_focused}, new ColorDrawable(color));
        selector.addState(new int[0], new ColorDrawable(0));
        list.setSelector(selector);
    }
}
