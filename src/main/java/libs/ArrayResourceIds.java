package libs;

import com.fenbemex.silver.R;

/**
 * Abstract, so it cannot be instantiated directly; it groups the ids of the menu resources that
 * the editors read item by item (their menus and the key bar) as static fields.
 */
public abstract class ArrayResourceIds {
    public static int editor_code_menu = R.menu.editor_code_menu;
    public static int editor_text_menu = R.menu.editor_text_menu;
    public static int key_bar = R.menu.key_bar;
}
