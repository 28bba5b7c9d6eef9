package libs;

import android.content.Context;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.PopupWindow;

/**
 * Two helpers under one name. Built with a context it is a screen's menu popup: a list of items
 * shown below an anchor view (the list itself is a {@link Holder}). Built with command-line
 * arguments it reads them option by option: "--name", "-name" or "--name=value", each option
 * optionally followed by its value; a lone "--" or the first argument that is no option ends the
 * options.
 */
public final class Refresher2 {

    // The popup.

    /**
     * The list popup. impl, content, holder and anchorHolder are the same Holder.
     */
    public final Object impl;
    public final Object content;
    public final Object holder;
    public final Object anchorHolder;
    /**
     * Told when the popup closes, after an ImageView anchor is deselected.
     */
    public PopupWindow.OnDismissListener dismissHandler;
    /**
     * Told when the popup opens (it was closed before); its onDismiss is the call, as the screens
     * hand one dismiss listener kind for both ends.
     */
    public PopupWindow.OnDismissListener showListener;

    public Refresher2(Context context) {
        Holder list = new Holder(context);
        impl = list;
        content = list;
        holder = list;
        anchorHolder = list;
        list.popupWindow.setOnDismissListener(new PopupDismissListener(this, (byte) 1));
        args = null;
    }

    private Holder list() {
        return (Holder) impl;
    }

    /**
     * Sets the view the popup opens below, without opening it.
     */
    public void setAnchor(View anchor) {
        list().setAnchorView(anchor);
    }

    /**
     * Sets the items and, when width is above 0, the popup's width in pixels.
     */
    public void setAdapter(ListAdapter adapter, int width) {
        Holder list = list();
        if (width > 0) {
            list.width = width;
        }
        list.setAdapter(adapter);
    }

    public void show(ListAdapter adapter, int width) { setAdapter(adapter, width); }
    public void showList(ListAdapter adapter, int width) { setAdapter(adapter, width); }
    public void showMenu(ListAdapter adapter, int width) { setAdapter(adapter, width); }
    public void setItems(ListAdapter adapter, int width) { setAdapter(adapter, width); }

    public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
        list().setOnItemClickListener(listener);
    }

    public void setListener(AdapterView.OnItemClickListener listener) { setOnItemClickListener(listener); }
    public void setItemClickListener(AdapterView.OnItemClickListener listener) { setOnItemClickListener(listener); }
    public void setDismissListener(AdapterView.OnItemClickListener listener) { setOnItemClickListener(listener); }

    /**
     * Sets the listener told when the popup closes.
     */
    public void setDismissListener(PopupWindow.OnDismissListener listener) {
        dismissHandler = listener;
    }

    public void addDismissListener(PopupWindow.OnDismissListener listener) { setDismissListener(listener); }

    /**
     * Opens the popup below anchor, or moves and resizes it when it is open already.
     */
    public void show(View anchor) {
        Holder list = list();
        if (showListener != null && !list.isShowing()) {
            showListener.onDismiss();
        }
        list.setAnchorView(anchor);
        list.showDropdown();
    }

    public void showAt(View anchor) { show(anchor); }
    public void showAsDropDown(View anchor) { show(anchor); }
    public void anchorTo(View anchor) { show(anchor); }

    /**
     * Lays the open popup out again for its current items.
     */
    public void refresh() {
        if (isShowing()) {
            list().refresh();
        }
    }

    public boolean isShowing() {
        return list().isShowing();
    }

    public boolean isRunning() { return isShowing(); }
    public boolean isActive() { return isShowing(); }
    public boolean isMenuShowing() { return isShowing(); }

    public void dismiss() {
        list().dismiss();
    }

    public void stop() { dismiss(); }
    public void cancel() { dismiss(); }
    public void closeMenu() { dismiss(); }
    public void hide() { dismiss(); }

    // The argument reader.

    /**
     * The arguments read.
     */
    public final Object args;
    /**
     * The index of the next argument to read.
     */
    public int index;
    /**
     * The last option as written ("--name=value"), for messages.
     */
    public Object current;
    /**
     * The value written with the last option after '=', or null.
     */
    public String pending;
    /**
     * index, current and pending as they were before the last nextToken, so that an option read
     * too far can be put back.
     */
    public int savedIndex;
    public Object savedCurrent;
    public Object savedPending;

    public Refresher2(String[] args) {
        this.args = args;
        impl = null;
        content = null;
        holder = null;
        anchorHolder = null;
    }

    /**
     * The name of the next option without its dashes and value, or null when the options end.
     */
    public String nextToken() {
        savedIndex = index;
        savedCurrent = current;
        savedPending = pending;
        String[] params = (String[]) args;
        if (index >= params.length) {
            return null;
        }
        String param = params[index];
        if (!param.startsWith("-")) {
            return null;
        }
        index++;
        current = param;
        pending = null;
        if ("--".equals(param)) {
            return null;
        }
        String name = param.startsWith("--") ? param.substring(2) : param.substring(1);
        int eq = name.indexOf('=');
        if (eq >= 0) {
            pending = name.substring(eq + 1);
            name = name.substring(0, eq);
        }
        return name;
    }

    /**
     * The value of the last option: the part after '=' or else the next argument.
     *
     * @param description what the value is, for the message when it is missing
     */
    public String requireString(String description) {
        if (pending != null) {
            String value = pending;
            pending = null;
            return value;
        }
        String[] params = (String[]) args;
        if (index >= params.length) {
            throw new IllegalArgumentException("Value for " + current + " missing: " + description);
        }
        return params[index++];
    }

    /**
     * The value of the last option as a number.
     */
    public int requireInt(String description) {
        String value = requireString(description);
        try {
            return Integer.parseInt(value);
        } catch (NumberFormatException e) {
            throw new IllegalArgumentException("Invalid " + description + " supplied for " + current + ": " + value);
        }
    }

    /**
     * The value of a switch option: its "true" or "false" when one is given, else defaultValue.
     */
    public boolean parseFlag(boolean defaultValue) {
        String value = pending;
        if (value != null) {
            pending = null;
        } else {
            String[] params = (String[]) args;
            if (index < params.length && ("true".equals(params[index]) || "false".equals(params[index]))) {
                value = params[index++];
            }
        }
        if (value == null) {
            return defaultValue;
        }
        if ("true".equals(value)) {
            return true;
        }
        if ("false".equals(value)) {
            return false;
        }
        throw new IllegalArgumentException("Invalid value for " + current + ": " + value + ". Must be true or false");
    }
}
