package libs;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.ViewGroup;

/**
 * Layout params of an item view in a recycler list: they link the view back to its holder and
 * carry the decoration insets, which are worked out again when insetsDirty is set.
 */
public class GridLayoutParams extends ViewGroup.MarginLayoutParams {
    public ViewHolder holder;
    public final Rect decorInsets = new Rect();
    public boolean insetsDirty = true;

    public GridLayoutParams(int width, int height) {
        super(width, height);
    }

    public GridLayoutParams(Context c, AttributeSet attrs) {
        super(c, attrs);
    }

    public GridLayoutParams(ViewGroup.LayoutParams source) {
        super(source);
    }

    public GridLayoutParams(ViewGroup.MarginLayoutParams source) {
        super(source);
    }
}
