package libs;

import android.graphics.drawable.Drawable;

/**
 * A menu or list row with the extras a row can show besides its icon, title and subtitle: a
 * progress bar, an action button, a side icon, and its layout options.
 */
public abstract class MenuEntry extends ListItem {

    /** False draws the row without the themed background. */
    public boolean hasBackground = true;
    /** Space around the icon, in pixels. */
    public int iconMargin;
    /** Set when the row must be drawn again although its state id is unchanged. */
    public boolean changed;
    /** Whether the row shows a check mark. */
    public boolean checkable;
    /** Whether the title is centred. */
    public boolean centered;
    /** Most lines the title may take; 1 or less keeps it on one line. */
    public int maxLines = 1;
    /** Progress from 0 to 1, or below 0 for no progress bar. */
    public float progress = -1.0F;
    /** An icon beside the title, or null. */
    public Drawable sideIcon;
    /** Whether the side icon goes after the title rather than before it. */
    public boolean sideIconAtEnd;

    public MenuEntry(int id, Drawable icon, CharSequence title, CharSequence subtitle, java.lang.Object[] data, int flags, int extra) {
        super(id, icon, title, subtitle, data, flags, extra);
        this.itemId = id;
    }

    /**
     * Tells apart what the row shows: equal ids mean an unchanged row, so a recycled view need
     * not be bound again.
     */
    public long getStateId() {
        long id = computeKey();
        id = id * 31 + (checked ? 1 : 0);
        id = id * 31 + Float.floatToIntBits(progress);
        return id * 31 + (clickable ? 1 : 0);
    }
}
