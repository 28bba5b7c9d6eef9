/*
 * Picks one of two states by constructor and records which in type; divider and cache are untyped,
 * so callers must check type before casting either one.
 */
package libs;

import android.content.res.TypedArray;
import android.graphics.Rect;
import android.util.SparseArray;

// type 0 holds the theme's divider drawable and a bounds rect; type 1 wraps a dispatcher with a sparse cache
public class ListItemDecoration {
    public static final int[] ATTRS = new int[]{android.R.attr.listDivider};

    public final byte type;
    public java.lang.Object divider;
    public final java.lang.Object cache;

    public ListItemDecoration(final TypedDispatcher typedDispatcher) {
        super();
        type = 1;
        divider = typedDispatcher;
        cache = new SparseArray();
    }

    public ListItemDecoration(final PageActivity context) {
        super();
        type = 0;
        cache = new Rect();
        final TypedArray a = context.obtainStyledAttributes(ATTRS);
        this.divider = a.getDrawable(0);
        // A theme without listDivider leaves divider null; only a warning is logged and
        // construction still finishes.
        if (this.divider == null) {
            AppLog.warnTagged("DividerItem", "@android:attr/listDivider was not set in the theme used for this DividerItemDecoration. Please set that attribute all call setDrawable()");
        }
        // Recycled only after the drawable at index 0 has been read.
        a.recycle();
    }
}
