/*
 * Runnable that updates the holder's popup list. Action 0 hides the list selection and asks for a
 * new layout. Any other action reopens the dropdown when more rows exist than are shown. A null
 * target makes either action do nothing.
 */
package libs;

import android.widget.AdapterView;

public final class ViewUpdateRunnable implements Runnable
{
    public final byte action;
    public final Holder host;

    public ViewUpdateRunnable(final Holder host, final byte action) {
        this.action = action;
        this.host = host;
    }

    @Override
    public final void run() {
        switch (this.action) {
            default: {
                final AdapterView<?> list = host.target;
                // Re-show the popup when the list has more items than it currently displays
                if (list != null && list.getCount() > host.target.getChildCount() && host.target.getChildCount() <= host.maxVisible) {
                    host.popupWindow.setInputMethodMode(2);
                    host.showDropdown();
                    return;
                }
                return;
            }
            case 0: {
                final PopupListView listView = host.target;
                if (listView != null) {
                    // Setting selectionHidden only takes effect once the requested layout pass
                    // runs.
                    listView.selectionHidden = true;
                    listView.requestLayout();
                    return;
                }
                return;
            }
        }
    }
}
