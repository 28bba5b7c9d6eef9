package libs;

import android.graphics.drawable.Drawable;

/**
 * One row of a list dialog or menu: a {@link MenuRow} that some callers read under other names
 * (rows are built as {@link MenuItem2}).
 * The id is also {@code itemId}, {@code index} and {@code type}; the title is also
 * {@code label}; the data array is also {@code values} (the same array, so a value set through
 * either is seen through both).
 */
public abstract class ListItem extends MenuRow {
    public int itemId;
    public int index;
    public int type;
    public CharSequence label;
    /** The label of the row's on/off state ("enabled", "disabled"), or null. */
    public CharSequence stateLabel;
    /** The label of the row's value, or null. */
    public CharSequence valueLabel;
    public Object[] values;
    /** True when the row stands for a folder. */
    public boolean isFolder;

    public ListItem(int id, Drawable icon, CharSequence title, CharSequence subtitle, Object[] data, int flags, int extra) {
        super(id, icon, title, subtitle, data, flags, extra);
        this.itemId = this.index = this.type = id;
        this.label = title;
        this.values = data;
    }

    public final Object getValue(int i) { return getData(i); }
    public final Object getTag(int i) { return getData(i); }
    public final Object getExtra(int i) { return getData(i); }
    public final Object get(int i) { return getData(i); }

    /** The row's first value, or null when it has none. */
    public final Object getExtra() {
        return data != null && data.length > 0 ? data[0] : null;
    }

    /** The row's title. */
    public final CharSequence getText() {
        return getTitle();
    }

    public final CharSequence getLabel() { return getTitle(); }

    /** The row's detail line: its value or state label when set, else its subtitle. */
    public final CharSequence getDetail() {
        if (valueLabel != null) {
            return valueLabel;
        }
        return stateLabel != null ? stateLabel : getSubtitle();
    }
}
