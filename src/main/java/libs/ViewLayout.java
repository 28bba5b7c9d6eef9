package libs;

/**
 * How a folder is shown. mode is one of 2, 4, 8, 64 and 128 (list rows of different detail),
 * 16 (grid, icon above the name) and 32 (gallery, name over the thumbnail). itemWidth and
 * fontSize are the user's zoom, 0 for the default; columns, cellWidth and textSize are worked
 * out from them for the current grid.
 */
public final class ViewLayout {
    public int mode;
    public int itemWidth;
    public int fontSize;
    public int columns = 1;
    public int minItemWidth;
    public int cellWidth;
    public int textSize;

    public ViewLayout(int mode) {
        setMode(mode);
    }

    public final void setMode(int mode) {
        this.mode = mode;
    }

    /**
     * Grid and gallery show cells side by side; every other mode shows rows.
     */
    public final boolean isGridMode() {
        return mode == 16 || mode == 32;
    }

    public final boolean isTextBelow() {
        return mode == 16;
    }

    public final boolean isCentered() {
        return mode == 16;
    }

    public final boolean isOverlay() {
        return mode == 32;
    }

    /**
     * The small list (mode 2): the smallest icons, with the details beside the name.
     */
    public final boolean isSmallMode() {
        return mode == 2;
    }

    /**
     * The compact list (mode 128): small icons and no line of details below the name.
     */
    public final boolean isCompactMode() {
        return mode == 128;
    }

    public final boolean showsThumbnails() {
        return isGridMode();
    }

    /**
     * Cells of a grid are never wider than the screen; rows may take any width.
     */
    public final boolean limitToScreen() {
        return isGridMode();
    }
}
