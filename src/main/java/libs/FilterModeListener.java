package libs;

import android.view.View;
import android.widget.AdapterView;

/**
 * Picks the browse filter's match mode from the search bar's mode menu (kind 0): the mode at the
 * row picked is kept, the filter hint shows it, and the filter runs again with it.
 */
public final class FilterModeListener implements AdapterView.OnItemClickListener {
    public final ToolbarController controller;
    public final byte kind;

    public FilterModeListener(ToolbarController controller, byte kind) {
        this.controller = controller;
        this.kind = kind;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        controller.bookmarksDrawer.activity.popup.dismiss();
        FilterModeSetting.setFilterMode(position);
        controller.updateFilterHint();
        String text = controller.filterEdit != null ? controller.filterEdit.getText().toString() : "";
        controller.requestPathUpdate(position, text, true);
    }
}
