package libs;

import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.Drawable;
import android.widget.Checkable;

import com.fenbemex.AppImpl;

import java.util.ArrayList;

/**
 * The body of every menu and list row (see {@link MenuItem2}, the class rows are built as).
 * Menu row whose icon, title, subtitle and identity key are derived lazily from data[0] when not
 * given, then cached.
 */
public abstract class MenuRow implements Comparable, Checkable {
    public CharSequence subtitle;
    public CharSequence title;
    public byte kind;
    public Object[] data;
    public boolean enabled;
    public boolean visible;
    public boolean clickable;
    public boolean checked;
    public boolean checkedChanged;
    public boolean hidden;
    public final int flags;
    public boolean expanded;
    /** Whether the row can fold away the rows under it. */
    public boolean collapsible;
    /** Whether the user picked this row in a selection. */
    public boolean selected;
    /** Whether the row's action button turns the row on and off. */
    public boolean toggleable;
    /** The icon of the row's action button (for a toggle, its on or off state), or null. */
    public Drawable actionDrawable;
    /** What the entry acts on, when it is not its data: a move task's target folder. */
    public Object target;
    /** Drawn in the accent colour, as a popup's closing entry (such as "clear") is. */
    public boolean highlighted;
    public int id;
    public float sortWeight;
    public Drawable icon;

    /** Extra text a search of the list finds the item by (a device's protocol, for example), or null. */
    public String searchText;
    public Drawable cachedIcon;
    public int cachedKey;
    public ArrayList children;

    /**
     * All items start enabled, visible and clickable; a cachedKey of 0 means no key has been
     * computed yet.
     */
    public MenuRow(int id, Drawable icon, CharSequence title, CharSequence subtitle, Object[] data, int flags, int extra) {
        this.enabled = true;
        this.visible = true;
        this.clickable = true;
        this.sortWeight = -1.0F;
        this.cachedKey = 0;
        this.id = id;
        this.icon = icon;
        this.title = title;
        this.subtitle = subtitle;
        this.data = data;
        this.flags = flags;
    }

    /**
     * Adds values after the existing data, so data must already be non-null; 2 existing plus 1 new
     * gives 3 entries.
     */
    public final void appendData(Object... values) {
        Object[] current = this.data;
        int intValue = AppContext.intValue;
        Object[] merged = new Object[current.length + values.length];
        int valueIndex = 0;
        int index;
        for (index = 0; index < current.length; index++) {
            merged[index] = current[index];
        }
        int length = values.length;
        while (valueIndex < length) {
            merged[index] = values[valueIndex];
            valueIndex++;
            index++;
        }
        this.data = merged;
    }

    /**
     * Looks only at data[0], so data must be empty-free when set. A package item with no icon
     * falls back to the generic "apk" type icon.
     */
    public final Drawable getIcon() {
        Drawable icon = this.icon;
        if (icon == null) {
            Object[] data = this.data;
            Object first;
            if (data != null && (first = data[0]) != null) {
                if (first instanceof FileInfo) {
                    BlockSink sink = AppImpl.iconLoader;
                    FileInfo file = (FileInfo) first;
                    icon = ViewUtils.toDrawable(sink.loadIcon(null, file, file.getType(), false, true));
                    this.icon = icon;
                } else if (first instanceof ResolveInfo) {
                    icon = PackageHelper.getActivityIcon((ResolveInfo) first);
                    this.icon = icon;
                    if (icon == null) {
                        icon = AppImpl.iconLoader.getTypeIcon("apk", true);
                        this.icon = icon;
                    }
                } else if (first instanceof ResolvedActivity) {
                    icon = PackageHelper.getActivityIcon(((ResolvedActivity) first).resolveInfo);
                    this.icon = icon;
                    if (icon == null) {
                        icon = AppImpl.iconLoader.getTypeIcon("apk", true);
                        this.icon = icon;
                    }
                } else if (first instanceof ApplicationInfo) {
                    icon = PackageHelper.getAppIcon((ApplicationInfo) first);
                    this.icon = icon;
                    if (icon == null) {
                        icon = AppImpl.iconLoader.getTypeIcon("apk", true);
                        this.icon = icon;
                    }
                }
            }
        }

        return icon;
    }

    /**
     * Builds "app label, newline, simple activity class name", for example "Label\nMainActivity"
     * from "a.b.MainActivity"; items whose data[0] is not a resolved activity cache an empty
     * subtitle.
     */
    public final CharSequence getSubtitle() {
        CharSequence subtitle = this.subtitle;
        if (subtitle == null) {
            Object[] data = this.data;
            if (data != null) {
                Object first = data[0];
                ResolveInfo info;
                if (first instanceof ResolveInfo) {
                    info = (ResolveInfo) first;
                } else if (first instanceof ResolvedActivity) {
                    info = ((ResolvedActivity) first).resolveInfo;
                } else {
                    info = null;
                }

                if (info != null) {
                    ActivityInfo activityInfo = info.activityInfo;
                    if (activityInfo != null) {
                        if (activityInfo.applicationInfo != null) {
                            subtitle = ("" + PackageHelper.getAppLabel(info.activityInfo.applicationInfo)).concat("\n");
                            this.subtitle = subtitle;
                        } else {
                            this.subtitle = "";
                            subtitle = "";
                        }
                    }
                }

                if (subtitle == null) {
                    this.subtitle = "";
                    return "";
                }

                if (info.activityInfo.name != null) {
                    StringBuilder builder = new StringBuilder().append((Object) this.subtitle);
                    ActivityInfo activityInfo = info.activityInfo;
                    boolean helperFlag = PackageHelper.installOk;
                    String className;
                    if (activityInfo == null) {
                        className = "NULL";
                    } else {
                        // Keep only the simple class name after the last dot.
                        int lastDot = activityInfo.name.lastIndexOf(".");
                        className = activityInfo.name;
                        if (lastDot >= 0) {
                            className = className.substring(lastDot + 1);
                        }
                    }
                    subtitle = builder.append(className).toString();
                    this.subtitle = subtitle;
                }
            }
        }

        return subtitle;
    }

    /**
     * Orders items by id, ascending.
     */
    @Override
    public final int compareTo(Object other) {
        return this.id - ((MenuRow) other).id;
    }

    /**
     * Returns null both when there is no data and when the index is past the end.
     */
    public final Object getData(int index) {
        Object value;
        Object[] items = this.data;
        if (items == null) {
            value = null;
        } else if (items.length <= index) {
            value = null;
        } else {
            value = items[index];
        }

        return value;
    }

    /**
     * File items take their key from the file; all others hash "id-" plus the id. A hash of 0 is
     * not remembered and is recomputed on every call.
     */
    public final int computeKey() {
        int key = this.cachedKey;
        if (key == 0) {
            Object[] data = this.data;
            if (data != null) {
                Object first = data[0];
                if (first instanceof FileInfo) {
                    int fileKey = ((FileInfo) first).id;
                    this.cachedKey = fileKey;
                    return fileKey;
                }
            }

            key = StringUtils2.hashString(this.toString());
            this.cachedKey = key;
        }

        return key;
    }

    /**
     * Equality follows computeKey, matching hashCode, so two items with equal keys count as the
     * same item.
     */
    @Override
    public final boolean equals(Object other) {
        boolean isItem = other instanceof MenuRow;
        boolean result = false;
        if (isItem) {
            int otherKey = ((MenuRow) other).computeKey();
            int key = this.computeKey();
            if (otherKey == key) {
                result = true;
            }
        }

        return result;
    }

    /**
     * Widened to long so adding the file's size cannot overflow int: key 100 with size 5 gives
     * 105, as {@link FileInfo#getEnd} sums them.
     */
    public final long getSortKey() {
        Object[] data = this.data;
        if (data != null) {
            Object first = data[0];
            if (first instanceof FileInfo) {
                long key = this.computeKey();
                long offset = ((FileInfo) this.data[0]).size;
                key += offset;
                return key;
            }
        }

        return this.computeKey();
    }

    /**
     * Unresolvable labels fall back to the "unknown" string. Other data types leave the title null
     * and are retried on each call.
     */
    public final CharSequence getTitle() {
        if (this.title == null) {
            Object[] data = this.data;
            if (data != null) {
                Object first = data[0];
                if (first instanceof ResolveInfo) {
                    CharSequence label = PackageHelper.getActivityLabel((ResolveInfo) first);
                    this.title = label;
                    if (label == null) {
                        label = ResHelper.getString(StringResourceIds.unknown);
                        this.title = label;
                    }
                } else if (first instanceof ResolvedActivity) {
                    CharSequence label = PackageHelper.getActivityLabel(((ResolvedActivity) first).resolveInfo);
                    this.title = label;
                    if (label == null) {
                        label = ResHelper.getString(StringResourceIds.unknown);
                        this.title = label;
                    }
                } else if (first instanceof ApplicationInfo) {
                    CharSequence label = PackageHelper.getAppLabel((ApplicationInfo) first);
                    this.title = label;
                    if (label == null) {
                        label = ResHelper.getString(StringResourceIds.unknown);
                        this.title = label;
                    }
                }
            }
        }

        return this.title;
    }

    @Override
    public final int hashCode() {
        return this.computeKey();
    }

    @Override
    public final boolean isChecked() {
        return this.checked;
    }

    /**
     * Marks checkedChanged even when the value does not change.
     */
    @Override
    public final void setChecked(boolean checked) {
        this.checkedChanged = true;
        this.checked = checked;
    }

    /**
     * For id 42 gives "id-42"; computeKey hashes this for non-file items.
     */
    @Override
    public final String toString() {
        String prefix = "id-";
        StringBuilder builder = new StringBuilder(prefix);
        int id = this.id;
        builder = builder.append(id);
        return builder.toString();
    }

    @Override
    public final void toggle() {
        boolean checked = this.checked ^ true;
        this.setChecked(checked);
    }

    // The names callers use for the members above; each hands on to the fuller one.

    public Object getArg(int index) { return getData(index); }

    public Object getValue(int index) { return getData(index); }

    public Object getExtra(int index) { return getData(index); }

    public Object get(int index) { return getData(index); }

    public Object getItemAt(int index) { return getData(index); }

    /** Same as {@link #getData}. */
    public Object getExtension(int index) { return getData(index); }

    public CharSequence getDescription() { return getSubtitle(); }

    public CharSequence getName() { return getTitle(); }

    public CharSequence getLabel() { return getTitle(); }
}
