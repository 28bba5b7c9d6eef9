package libs;

import com.fenbemex.silver.R;

/**
 * Menu resource ids the popup menus are built from.
 */
public abstract class MenuIds {
    public static final int breadcrumb_menu = R.menu.breadcrumb_menu;
    public static final int font_menu = R.menu.font_menu;
    public static final int gallery_menu = R.menu.gallery_menu;
    public static final int localizer_menu = R.menu.localizer_menu;
    public static final int player_menu = R.menu.player_menu;
    public static final int reader_menu = R.menu.reader_menu;
    public static final int tab_menu = R.menu.tab_menu;
    public static final int viewer_html = R.menu.viewer_html;
}
