package libs;

import android.content.Context;
import android.widget.ListView;

/**
 * The list inside a drop-down popup. While selectionHidden is set it acts as if in touch mode,
 * so no item shows as selected; suppressSelect keeps the next selection from being shown.
 */
public final class PopupListView extends ListView {
    public boolean selectionHidden;
    public boolean suppressSelect;

    public PopupListView(Context context) {
        super(context, null, android.R.attr.dropDownListViewStyle);
        setCacheColorHint(0);
    }

    @Override
    public boolean isInTouchMode() {
        return selectionHidden || super.isInTouchMode();
    }

    @Override
    public boolean hasWindowFocus() {
        return true;
    }

    @Override
    public boolean isFocused() {
        return true;
    }

    @Override
    public boolean hasFocus() {
        return true;
    }
}
