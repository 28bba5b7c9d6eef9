package libs;

import com.fenbemex.silver.R;

/**
 * The menu resource ids the browser's action bar, tool bar and selection menus are built from.
 */
public abstract class MenuListIds {
    public static final int action_bar = R.menu.action_bar;
    public static final int action_menu = R.menu.action_menu;
    public static final int main_menu = R.menu.main_menu;
    public static final int select_menu = R.menu.select_menu;
    public static final int tool_bar = R.menu.tool_bar;
}
