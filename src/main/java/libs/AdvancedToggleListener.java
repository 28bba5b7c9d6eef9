package libs;

import android.view.View;
import android.widget.TextView;

import com.fenbemex.AppImpl;

/**
 * Shows or hides a dialog's advanced options when their heading is tapped, and remembers the
 * choice for the next time the dialog opens.
 */
public final class AdvancedToggleListener implements View.OnClickListener {

    public final BaseDialog dialog;
    public final View container;
    public final TextView options;
    public final byte kind;

    public AdvancedToggleListener(BaseDialog dialog, View container, TextView options, byte kind) {
        this.dialog = dialog;
        this.container = container;
        this.options = options;
        this.kind = kind;
    }

    @Override
    public final void onClick(View v) {
        // The options are collapsed while their container is not shown; a tap flips that.
        boolean collapse = container.getVisibility() == View.VISIBLE;
        SearchDialog.applyAdvancedToggle(container, options, collapse);
        AppImpl.preferences.putString("adv_search_toggle", java.lang.String.valueOf(collapse));
    }
}
