package libs;

/**
 * The menus whose item order can be changed, by their index in the stored order list
 * ("index=id,id&..."): the inverse of the order the settings write.
 */
public abstract class MenuResources {

    /** The menu resource at {@code index} of the order list. */
    public static int forIndex(int index) {
        switch (index) {
            case 0:
                return StringResourceIdsR.main_menu;
            case 1:
                return StringResourceIdsR.navbar_menu;
            case 2:
                return StringResourceIdsR.tab_menu;
            case 3:
                return StringResourceIdsR.tool_bar;
            case 4:
                return StringResourceIdsR.action_bar;
            case 5:
                return StringResourceIdsR.action_menu;
            case 6:
                return StringResourceIdsR.add_menu;
            case 7:
                return StringResourceIdsR.dotfile_menu;
            case 8:
                return StringResourceIdsR.sort_menu;
            case 9:
                return StringResourceIdsR.view_menu;
            case 10:
                return StringResourceIdsR.select_menu;
            case 11:
                return StringResourceIdsR.servers_menu;
            case 12:
                return StringResourceIdsR.bookmark_menu;
            case 13:
                return StringResourceIdsR.settings_list;
            case 14:
                return StringResourceIdsR.editor_text_menu;
            case 15:
                return StringResourceIdsR.gallery_menu;
            case 16:
                return StringResourceIdsR.player_menu;
            case 17:
                return StringResourceIdsR.reader_menu;
            case 18:
                return StringResourceIdsR.viewer_html;
            case 19:
                return StringResourceIdsR.net_list;
            case 20:
                return StringResourceIdsR.hashes;
            case 21:
                return StringResourceIdsR.key_bar;
            case 22:
                return StringResourceIdsR.breadcrumb_menu;
            default:
                throw new IllegalArgumentException("No menu at index " + index);
        }
    }
}
