package libs;

import android.view.View;
import com.fenbemex.activities.PreferenceActivity;
import com.fenbemex.widgets.MiCircleView;
import java.util.ArrayList;

/**
 * Shows the downloadable locales in the locale dialog once the list has arrived: the progress
 * circle goes away and the rows stay open for ticking, which a tap marks.
 */
public final class LocaleListPopulator implements Runnable {
    public final PreferenceActivity activity;
    public final ListAlertDialog dialog;
    public final ArrayList list;

    public LocaleListPopulator(PreferenceActivity activity, ListAlertDialog dialog, ArrayList list) {
        this.activity = activity;
        this.dialog = dialog;
        this.list = list;
    }

    @Override
    public void run() {
        if (!dialog.isShowing()) return;
        MiCircleView progress = (MiCircleView) dialog.findViewById(ResourceIds2.dialog_progress);
        if (progress != null) {
            progress.hide();
            progress.setVisibility(View.GONE);
        }
        dialog.dismissOnSelect = false;
        dialog.showList(list, null, true);
    }
}
