package libs;

import com.fenbemex.silver.R;

/**
 * The menu resources whose item order the settings let the user change, under the name the
 * settings read them by.
 */
public abstract class StringResourceIdsR {
    public static final int main_menu = R.menu.main_menu;
    public static final int navbar_menu = R.menu.navbar_menu;
    public static final int tab_menu = R.menu.tab_menu;
    public static final int tool_bar = R.menu.tool_bar;
    public static final int action_bar = R.menu.action_bar;
    public static final int action_menu = R.menu.action_menu;
    public static final int add_menu = R.menu.add_menu;
    public static final int dotfile_menu = R.menu.dotfile_menu;
    public static final int sort_menu = R.menu.sort_menu;
    public static final int view_menu = R.menu.view_menu;
    public static final int select_menu = R.menu.select_menu;
    public static final int servers_menu = R.menu.servers_menu;
    public static final int bookmark_menu = R.menu.bookmark_menu;
    public static final int settings_list = R.menu.settings_list;
    public static final int editor_text_menu = R.menu.editor_text_menu;
    public static final int gallery_menu = R.menu.gallery_menu;
    public static final int player_menu = R.menu.player_menu;
    public static final int reader_menu = R.menu.reader_menu;
    public static final int viewer_html = R.menu.viewer_html;
    public static final int net_list = R.menu.net_list;
    public static final int hashes = R.menu.hashes;
    public static final int key_bar = R.menu.key_bar;
    public static final int breadcrumb_menu = R.menu.breadcrumb_menu;
}
