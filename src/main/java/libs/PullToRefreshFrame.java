package libs;

import android.content.Context;

/**
 * The pull-to-refresh layout under the name the browse screen and its pager use: the same widget
 * as {@link RefreshLayout}, made with the default style and given the arc's colors.
 */
public class PullToRefreshFrame extends RefreshLayout {

    public PullToRefreshFrame(Context context, int[] colors) {
        super(context, Refresher.defaultStyle);
        setColorSchemeColors(colors);
    }
}
