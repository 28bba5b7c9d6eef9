package libs;

import android.app.Activity;

/**
 * The remove button of a row in a scanner dialog: the row (its position in the view's tag) leaves
 * the list, and the scanners' saved results, so it is not shown again when the dialog reopens.
 */
public final class ScanCancelListener implements android.view.View.OnClickListener {
    public final Activity activity;
    public final ScannerDialog host;

    public ScanCancelListener(Activity activity, ScannerDialog host) {
        this.activity = activity;
        this.host = host;
    }

    @Override
    public final void onClick(android.view.View view) {
        try {
            // A tag that does not parse gives -1 and removes nothing.
            int index = AppContext.parseInt(-1, view.getTag().toString());
            if (index < 0) {
                return;
            }
            MenuItem2 item;
            synchronized (host.adapter.items) {
                item = (MenuItem2) host.adapter.items.get(index);
            }
            for (Object scanner : host.scanners) {
                java.util.ArrayList entries = ((ScannerThread) scanner).entries;
                synchronized (entries) {
                    entries.remove(item);
                }
            }
            host.adapter.remove(item);
            host.adapter.notifyDataSetChanged();
        } catch (Throwable e) {
            AppLog.errorFormat("ScannerDialog", "REMOVE", StringUtils2.errorText(e));
        }
    }
}
