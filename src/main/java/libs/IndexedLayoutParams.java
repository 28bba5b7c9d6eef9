package libs;

import android.view.ViewGroup;

/** Layout parameters that give a child view its place (index) in its parent's order. */
public class IndexedLayoutParams extends ViewGroup.LayoutParams {
    /** Place of the view in the order. */
    public int index;

    public IndexedLayoutParams(int width, int height) {
        super(width, height);
    }
}
