/*
 * Routes item taps on the lists of a ConfigServerActivity: type 0 passes the tapped MenuItem2's id
 * to selectItem, and every other type calls handleListClick. The type is fixed at construction, so
 * one instance serves one kind of list.
 */
package libs;

import android.view.View;
import android.widget.AdapterView;

import com.fenbemex.activities.ConfigServerActivity;

public final class ConfigItemClickListener implements AdapterView.OnItemClickListener {
    public final byte type;
    public final ConfigServerActivity activity;

    public ConfigItemClickListener(ConfigServerActivity activity, byte type) {
        this.type = type;
        this.activity = activity;
    }

    @Override
    public final void onItemClick(AdapterView parent, View view, int position, long id) {
        switch (this.type) {
            case 0: {
                boolean busy = ConfigServerActivity.itemBusy;
                // The adapter item at the tapped position must be a MenuItem2, or the cast throws
                // ClassCastException.
                this.activity.selectItem(((MenuItem2) parent.getAdapter().getItem(position)).id);
                break;
            }
            case 1: {
                boolean busy = ConfigServerActivity.itemBusy;
                this.activity.handleListClick();
                break;
            }
            case 2: {
                boolean busy = ConfigServerActivity.itemBusy;
                this.activity.handleListClick();
                break;
            }
            default: {
                boolean busy = ConfigServerActivity.itemBusy;
                this.activity.handleListClick();
                break;
            }
        }
    }
}
