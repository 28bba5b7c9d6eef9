/*
 * Grid layout parameters with an anchor index and flags. Only the width-and-height constructor
 * sets anchorIndex to -1; the other constructors leave both fields at the int default of 0.
 */
package libs;

import android.util.AttributeSet;
import android.view.ViewGroup;

public final class ExtendedLayoutParams extends GridLayoutParams {

    public int anchorIndex;
    public int flags;

    public ExtendedLayoutParams(int width, int height) {
        super(width, height);
        anchorIndex = -1;
        flags = 0;
    }

    public ExtendedLayoutParams(android.content.Context c, AttributeSet attrs) {
        super(c, attrs);
    }

    public ExtendedLayoutParams(ViewGroup.LayoutParams p) {
        super(p);
    }

    public ExtendedLayoutParams(ViewGroup.MarginLayoutParams source) {
        super(source);
    }
}
