package libs;

import android.database.MatrixCursor;

import com.fenbemex.activities.LocalizeActivity;

import java.util.ArrayList;
import java.util.Locale;
import java.util.Map;

/**
 * One step of the localizer's loading, chosen by kind: 2 (UI thread) empties the list and shows
 * the spinner while a resource loads; 3 (UI thread) shows the resource's name and locale in the
 * bar; 4 (UI thread) starts filling the list once the values are read; 5 (worker) builds the rows
 * that match the filter and hands them to the list.
 */
public final class LocalizeRunnable implements Runnable {
    public final LocalizeActivity activity;
    public final byte kind;

    public LocalizeRunnable(LocalizeActivity activity, byte kind) {
        this.activity = activity;
        this.kind = kind;
    }

    @Override
    public final void run() {
        switch (kind) {
            case 2:
                activity.listView.setAdapter(null);
                activity.refreshLayout.setRefreshing(true);
                return;
            case 3:
                activity.titleView.setText(activity.currentResource.file.fileName);
                activity.descrView.setText(activity.localeCode);
                return;
            case 4:
                activity.refreshList();
                return;
            default:
                buildRows();
                return;
        }
    }

    /**
     * Rows hold the key (the list shows it formatted), the base value and, beside a translation,
     * the localized value. A row is kept when the filter (ignoring case) is found in its key as
     * shown or values. An interrupt from a newer refresh drops the rows.
     */
    private void buildRows() {
        String filter = activity.filterField.getText().toString().trim().toLowerCase(Locale.ROOT);
        boolean single = activity.singleList;
        String[] columns = single ? new String[] { "key", "value" } : new String[] { "key", "value", "localized" };
        MatrixCursor cursor = new MatrixCursor(columns);
        ArrayList entries;
        synchronized (activity.baseValues) {
            entries = new ArrayList(activity.baseValues.entrySet());
        }
        for (Object item : entries) {
            if (Thread.currentThread().isInterrupted()) {
                return;
            }
            Map.Entry entry = (Map.Entry) item;
            String key = (String) entry.getKey();
            String base = String.valueOf(entry.getValue());
            String localized;
            synchronized (activity.localizedValues) {
                Object value = activity.localizedValues.get(key);
                localized = value != null ? String.valueOf(value) : "";
            }
            String shown = activity.formatDisplayName(key);
            if (!filter.isEmpty() && !shown.toLowerCase(Locale.ROOT).contains(filter)
                    && !base.toLowerCase(Locale.ROOT).contains(filter)
                    && !localized.toLowerCase(Locale.ROOT).contains(filter)) {
                continue;
            }
            if (single) {
                cursor.addRow(new Object[] { key, base });
            } else {
                cursor.addRow(new Object[] { key, base, localized });
            }
        }
        activity.count = cursor.getCount();
        activity.runOnUiThread(() -> {
            activity.listView.setAdapter(new CursorGridAdapter(activity, cursor));
            activity.refreshLayout.setRefreshing(false);
        });
    }
}
