package libs;

import android.view.View;
import android.widget.AdapterView;
import com.fenbemex.activities.SendAnywhereActivity;

/** A tapped log line (such as a key to share) is copied to the clipboard. */
public final class SendAnywhereLogItemListener implements AdapterView.OnItemClickListener {
    public final SendAnywhereActivity activity;

    public SendAnywhereLogItemListener(SendAnywhereActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Object line = parent.getItemAtPosition(position);
        if (line != null && ViewUtils.copyToClipboard(line.toString(), null)) {
            Toaster.cancel();
            Toaster.show(StringResourceIds.text_copied);
        }
    }
}
