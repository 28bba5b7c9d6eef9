package libs;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import com.fenbemex.activities.SendAnywhereActivity;
import com.fenbemex.silver.R;

/** The screen's menu: its one entry clears the log. */
public final class SendAnywhereMenuItemListener implements AdapterView.OnItemClickListener {
    public final SendAnywhereActivity activity;

    public SendAnywhereMenuItemListener(SendAnywhereActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        AdapterView log = (AdapterView) activity.findViewById(R.id.log);
        if (log != null && log.getAdapter() instanceof ArrayAdapter) {
            ((ArrayAdapter) log.getAdapter()).clear();
        }
    }
}
