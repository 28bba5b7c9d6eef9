package libs;

import android.graphics.RectF;

/**
 * One page tile to render: the page, the tile's size in pixels, its bounds as fractions of the
 * page, and how it is drawn.
 */
public final class TileRequest {
    public int pageIndex;
    public float width;
    public float height;
    public RectF bounds;
    /** Whether the tile is shown at once (false for a thumbnail kept for later). */
    public boolean tileFlag;
    public int tileOrder;
    public boolean withAlpha;
    /** Whether annotations are drawn too. */
    public boolean renderOption;
}
