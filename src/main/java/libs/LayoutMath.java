package libs;

/**
 * Cell measurements of the file grid.
 */
public final class LayoutMath {
    private LayoutMath() {
    }

    /**
     * The height a cell with its text below the icon needs: the padding above the icon, the icon,
     * the text lines and the padding below them.
     */
    public static int cellContentHeight(int iconHeight, int lineHeight, int topPadding, int bottomPadding) {
        return topPadding + iconHeight + lineHeight + bottomPadding;
    }
}
