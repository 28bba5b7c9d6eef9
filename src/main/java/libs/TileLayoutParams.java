/*
 * Layout parameters that add a span range, a weight and a wrap flag to the base width and height;
 * these extra fields start at zero or false and are set by callers.
 */
package libs;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;

public final class TileLayoutParams extends ViewGroup.LayoutParams
{
    public int spanStart;
    public int spanEnd;
    public float weight;
    public boolean wrapBefore;

    public TileLayoutParams(int w, int h)
    {
        super(w, h);
    }

    public TileLayoutParams(Context c, AttributeSet attrs)
    {
        super(c, attrs);
    }
}
