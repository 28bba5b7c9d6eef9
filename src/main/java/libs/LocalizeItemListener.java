package libs;

import android.view.View;
import android.widget.AdapterView;

import com.fenbemex.activities.LocalizeActivity;

/**
 * A resource picked in the localizer's list of resources (kind 0): the popup closes and the
 * localizer shows that resource. Each row holds its resource's position.
 */
public final class LocalizeItemListener implements AdapterView.OnItemClickListener {
    public final LocalizeActivity activity;
    public final byte kind;

    public LocalizeItemListener(LocalizeActivity activity, byte kind) {
        this.activity = activity;
        this.kind = kind;
    }

    @Override
    public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        activity.lifecycleHelper.dismiss();
        ListItem item = (ListItem) parent.getAdapter().getItem(position);
        activity.selectResource((Integer) item.getData(0));
    }
}
