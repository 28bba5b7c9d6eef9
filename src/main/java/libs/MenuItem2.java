package libs;

import android.graphics.drawable.Drawable;

/**
 * A menu or list row. Every row is built as this class, so it is at once a {@link MenuRow}, a
 * {@link ListItem} and a {@link MenuEntry}, and a cast of a row to any of them holds.
 */
public class MenuItem2 extends MenuEntry {

    /**
     * Set on the rows of a viewer's navigation lists (table of contents, sheets, "Go to").
     * Nothing reads it yet.
     */
    public boolean footer;

    public MenuItem2(int id, Drawable icon, CharSequence title, CharSequence subtitle) {
        this(id, icon, title, subtitle, null, 0, 0);
    }

    public MenuItem2(int id, Drawable icon, CharSequence title) {
        this(id, icon, title, "", (Object[]) null, 0, 0);
    }

    public MenuItem2(int id) {
        this(id, null, ResHelper.getString(id));
    }

    public MenuItem2(int id, String title) {
        this(id, null, title, "", null, 0, 0);
    }

    public MenuItem2(int id, Drawable icon, CharSequence title, CharSequence subtitle, Object[] data) {
        this(id, icon, title, subtitle, data, 0, 0);
    }

    public MenuItem2(int id, Drawable icon, CharSequence title, Object[] data) {
        this(id, icon, title, "", data, 0, 0);
    }

    /** An item holding one number, such as a category mask, in data[0]. */
    public MenuItem2(int id, Drawable icon, CharSequence title, long value) {
        this(id, icon, title, "", new Object[]{value}, 0, 0);
    }

    public MenuItem2(int id, Drawable icon, CharSequence title, CharSequence subtitle, Object[] data, int flags, int extra) {
        super(id, icon, title, subtitle, data, flags, extra);
    }
}
